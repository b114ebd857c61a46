/*
 * Walks a text-and-picture post end to end against the replacement server. The picture is chosen
 * through the picker activity and its chooser, uploaded, shown on the details screen, and then
 * edited and deleted from the manuscripts list. Results pass between activities by replaying
 * Robolectric's started intents with receiveResult, and await covers each step where the server
 * replies asynchronously.
 */
package com.ixnevex.matrixnum;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.matisse.ui.MatisseActivity;
import com.ixnevex.matrixnum.ui.activity.ManuscriptActivity;
import com.ixnevex.matrixnum.ui.activity.MicroDetailsActivity;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.ReplacementServer;

import static com.ixnevex.matrixnum.MatrixTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A text-and-pictures post: pictures picked through the chooser are uploaded, the post shows them, and it is among the user's manuscripts until deleted. */
@RunWith(RobolectricTestRunner.class)
public class MicroPostTest {

    @Test
    public void picturesArePickedUploadedAndThePostIsStored() throws Exception {
        ReplacementServer server = MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "walk.jpg");
        // Writes five bytes that start with the JPEG start-of-image marker. The same bytes must
        // later come back from the uploaded picture's URL.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        MicrographicsActivity post = Robolectric.buildActivity(MicrographicsActivity.class).setup().get();
        // Uploads need the cloud settings, so the test waits for them before adding a picture.
        MatrixTests.awaitUploadSettings();

        post.findViewById(R.id.tv_add_image).performClick();
        // The post screen starts the picker for a result, and the picker in turn starts a chooser.
        // The chooser's reply is ClipData holding the file's URI, and the picker's result is then
        // passed back to the post screen.
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick).setup().get();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        Intent chosen = new Intent();
        chosen.setClipData(ClipData.newRawUri(null, Uri.fromFile(picture)));
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, chosen);
        shadowOf(post).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) post.findViewById(R.id.edit_content)).setText("雨后的街道");
        post.findViewById(R.id.tv_push).performClick();
        await(post::isFinishing);

        String list = MatrixTests.fetchText(server.baseUrl() + "api/matrix/community/list?type=12");
        assertEquals(true, list.contains("雨后的街道"));
        // Pulls out the new post's plate_id by matching the JSON in the order the server writes
        // it: plate_id, type 12, matrix_id 101, create_time, then the title. Any other field order
        // would leave the whole string in place and make parseInt throw.
        int id = Integer.parseInt(list.replaceAll("(?s).*\"plate_id\":(\\d+),\"type\":12,\"matrix_id\":101,\"create_time\":\"[^\"]*\",\"title\":\"雨后的街道\".*", "$1"));
        MicroDetailsActivity details = Robolectric.buildActivity(MicroDetailsActivity.class, new Intent().putExtra("mic_id", (long) id)).setup().get();
        TextView title = details.findViewById(R.id.tv_title);
        await(() -> "雨后的街道".equals(title.getText().toString()));
        // The thumbnail field right after the title holds the uploaded picture's URL, which is
        // fetched and compared byte for byte.
        String url = list.replaceAll("(?s).*\"title\":\"雨后的街道\",\"thumbnail\":\"([^\"]*)\".*", "$1");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), MatrixTests.fetch(url));

        ManuscriptActivity mine = Robolectric.buildActivity(ManuscriptActivity.class).setup().get();
        RecyclerView rows = mine.findViewById(R.id.recyclerView);
        // Waits until the manuscripts list shows a row, then checks that the first row is this
        // post.
        await(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        assertEquals("雨后的街道", ((TextView) row.findViewById(R.id.manuscrit_title)).getText().toString());
        row.findViewById(R.id.tv_manuscript_edit).performClick();
        // The edit button must pass the post's id as content_id.
        assertEquals(id, shadowOf(mine).getNextStartedActivity().getIntExtra("content_id", 0));
        row.findViewById(R.id.tv_manuscript_delet).performClick();
        // The toast confirms the deletion, and the server's list must then no longer contain the
        // title.
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, MatrixTests.fetchText(server.baseUrl() + "api/matrix/community/list?type=12").contains("雨后的街道"));
    }
}
