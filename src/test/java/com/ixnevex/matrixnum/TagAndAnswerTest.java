/*
 * Drives the tag picker and the answer screen against the replacement server that
 * MatrixTests.startAs returns. The picker is given a list with one tag already checked, loads its
 * rows from the server, and hands back a result intent with code 11002 and the checked tags. The
 * answer test feeds that same kind of result into ReplyQuestionActivity, posts an answer and reads
 * it back from the server over HTTP.
 */
package com.ixnevex.matrixnum;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.ui.activity.MatrixTagActivity;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ReplacementServer;

import static com.ixnevex.matrixnum.MatrixTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tag picker keeps what was checked before, and an answer with its tags is stored. */
@RunWith(RobolectricTestRunner.class)
public class TagAndAnswerTest {

    @Test
    public void tagPickerStartsFromTheCallersChoiceAndReturnsTheCheckedTags() throws Exception {
        MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        GroupResp chosen = new GroupResp();
        chosen.id = 102;
        chosen.isChecked = true;
        ArrayList<GroupResp> datas = new ArrayList<>();
        datas.add(chosen);
        // Type 10 and a "datas" list holding only id 102, marked checked, are what the picker
        // starts from.
        MatrixTagActivity picker = Robolectric.buildActivity(MatrixTagActivity.class, new Intent()
                .putExtra("type", 10).putParcelableArrayListExtra("datas", datas)).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // The rows come from the server asynchronously, so the test waits for all three before
        // reading them. The second row is expected to be checked because it matches id 102.
        await(() -> list.getChildCount() == 3);
        assertTrue(((CheckBox) list.getChildAt(1)).isChecked());
        // Clicking row 0 checks it as well. The result then holds two tags in row order: row 0 by
        // name first, then id 102.
        list.getChildAt(0).performClick();
        picker.findViewById(R.id.tv_sure).performClick();

        // 11002 is the result code the answer screen expects back from the picker, as the second
        // test shows.
        assertEquals(11002, shadowOf(picker).getResultCode());
        ArrayList<GroupResp> result = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("datas");
        assertEquals(2, result.size());
        assertEquals("随手拍", result.get(0).name);
        assertEquals(102, result.get(1).id);
    }

    @Test
    public void answerIsRequiredThenStoredWithItsTags() throws Exception {
        ReplacementServer server = MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        ReplyQuestionActivity reply = Robolectric.buildActivity(ReplyQuestionActivity.class,
                new Intent().putExtra("qa_id", 501)).setup().get();
        TextView question = reply.findViewById(R.id.tv_question);
        // The question text arrives from the server for qa_id 501, so the test waits for it before
        // pushing.
        await(() -> question.getText().length() > 0);
        // An empty answer is refused with a toast and the screen stays open.
        reply.findViewById(R.id.tv_push).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        GroupResp tag = new GroupResp();
        tag.id = 112;
        ArrayList<GroupResp> tags = new ArrayList<>();
        tags.add(tag);
        reply.findViewById(R.id.lineat_tag).performClick();
        // Replays the picker's answer without running it: the started intent is passed back with
        // code 11002 and a list holding tag 112.
        shadowOf(reply).receiveResult(shadowOf(reply).getNextStartedActivityForResult().intent, 11002,
                new Intent().putParcelableArrayListExtra("datas", tags));
        ((EditText) reply.findViewById(R.id.edit_answer)).setText("下周一修复。");
        reply.findViewById(R.id.tv_push).performClick();
        // The screen finishes only after the upload succeeds, and the success toast is checked
        // after that.
        await(reply::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // Reads qa 501 straight from the server. The body must hold the answer text and "民生",
        // which the test takes as proof that the chosen tag was stored with it.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "api/matrix/qa/info?qa_id=501").build()).execute()) {
            String body = response.body().string();
            assertTrue(body, body.contains("下周一修复。") && body.contains("民生"));
        }
    }
}
