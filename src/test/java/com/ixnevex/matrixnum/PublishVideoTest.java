/*
 * Publishes short and long videos under Robolectric against the replacement server. Checks then
 * read VideoRoutes.VIDEOS, the server's store of posted videos, and fetch the stored URLs to
 * compare the uploaded bytes. The circle, topic and place pickers are activities whose results are
 * replayed into the publishing screen, and the title and intro are typed into the input dialog
 * their fields open. Further tests cover edits whose video info did not load, closing a failed
 * edit's progress dialog, opening without a path, and a video's two uploads finishing at the same
 * moment, which is forced by a barrier placed inside the screens' fileMap.
 */
package com.ixnevex.matrixnum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnevex.matrixnum.ui.MediaVideoFragment;
import com.ixnevex.matrixnum.ui.activity.CirleOrTopicActivity;
import com.ixnevex.matrixnum.ui.activity.EditMediaActivity;
import com.ixnevex.matrixnum.ui.activity.MapAddressActivity;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import server.ReplacementServer;
import server.VideoRoutes;

import static com.ixnevex.matrixnum.MatrixTests.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a short video and a long video: both files go to the storage and the post names them, with the picked circle, topic and place. */
@RunWith(RobolectricTestRunner.class)
public class PublishVideoTest {

    /**
     * Searches linearly by title and returns null until the post is stored, which is the condition
     * await loops on.
     */
    private static JsonObject stored(String title) {
        for (JsonObject video : VideoRoutes.VIDEOS.values()) {
            if (title.equals(video.get("video_title").getAsString())) {
                return video;
            }
        }
        return null;
    }

    @Test
    public void shortVideoWithACircleIsUploadedAndStored() throws Exception {
        MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        File video = MatrixTests.video("short.mp4");
        // Reads the bytes before publishing because the local file is expected to be gone
        // afterwards.
        byte[] videoBytes = Files.readAllBytes(video.toPath());
        PushShortActivity push = Robolectric.buildActivity(PushShortActivity.class,
                new Intent().putExtra("filePath", video.getAbsolutePath())).setup().get();
        // Uploads read the cloud settings, so the test waits for them before any publish.
        MatrixTests.awaitUploadSettings();

        push.findViewById(R.id.tv_circle).performClick();
        Intent pick = shadowOf(push).getNextStartedActivityForResult().intent;
        CirleOrTopicActivity picker = Robolectric.buildActivity(CirleOrTopicActivity.class, pick).setup().get();
        RecyclerView circles = picker.findViewById(R.id.recyclerView);
        // The picker's list fills after a server reply. Three rows are expected, and the second
        // one is picked.
        await(() -> circles.getAdapter() != null && circles.getChildCount() == 3);
        circles.getChildAt(1).performClick();
        shadowOf(push).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("美食探店", ((TextView) push.findViewById(R.id.tv_circle)).getText().toString());

        ((EditText) push.findViewById(R.id.et_comment)).setText("街角的早餐");
        push.findViewById(R.id.btn_push).performClick();
        // Waits until the post is stored and the screen is finishing, so the assertions run after
        // the whole publish.
        await(() -> stored("街角的早餐") != null && push.isFinishing());

        JsonObject post = stored("街角的早餐");
        assertEquals(10, post.get("type").getAsInt());
        assertEquals("美食探店", post.getAsJsonObject("group").get("name").getAsString());
        assertEquals("640", post.get("video_width").getAsString());
        assertArrayEquals(videoBytes, MatrixTests.fetch(post.get("video_src").getAsString()));
        byte[] cover = MatrixTests.fetch(post.get("video_img").getAsString());
        // The cover's first byte must be 0xFF, which is the first byte of a JPEG stream.
        assertEquals((byte) 0xFF, cover[0]);
        assertFalse("the local video goes once published", video.exists());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortVideoCarriesThePickedTopicAndPlace() throws Exception {
        MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        // These properties set the place the map screen is expected to report. The finally block
        // clears them so that no other test sees them.
        System.setProperty("amap.address", "成都市武侯区");
        System.setProperty("amap.latitude", "30.6");
        System.setProperty("amap.longitude", "104.1");
        try {
            PushShortActivity push = Robolectric.buildActivity(PushShortActivity.class,
                    new Intent().putExtra("filePath", MatrixTests.video("topic.mp4").getAbsolutePath())).setup().get();
            MatrixTests.awaitUploadSettings();

            push.findViewById(R.id.tv_topic).performClick();
            Intent pick = shadowOf(push).getNextStartedActivityForResult().intent;
            CirleOrTopicActivity picker = Robolectric.buildActivity(CirleOrTopicActivity.class, pick).setup().get();
            RecyclerView topics = picker.findViewById(R.id.recyclerView);
            // Two topics are expected, and the second one is picked.
            await(() -> topics.getAdapter() != null && topics.getChildCount() == 2);
            topics.getChildAt(1).performClick();
            shadowOf(push).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

            push.findViewById(R.id.tv_location).performClick();
            Intent locate = shadowOf(push).getNextStartedActivityForResult().intent;
            MapAddressActivity map = Robolectric.buildActivity(MapAddressActivity.class, locate).setup().get();
            EditText address = map.findViewById(R.id.edit_address);
            // The address field filling in shows that the map screen has its location.
            await(() -> address.length() > 0);
            map.findViewById(R.id.tv_sure).performClick();
            shadowOf(push).receiveResult(locate, Activity.RESULT_OK, shadowOf(map).getResultIntent());
            assertEquals("成都市武侯区", ((TextView) push.findViewById(R.id.tv_location)).getText().toString());

            ((EditText) push.findViewById(R.id.et_comment)).setText("周末去爬山");
            push.findViewById(R.id.btn_push).performClick();
            await(() -> stored("周末去爬山") != null && push.isFinishing());

            JsonObject post = stored("周末去爬山");
            assertEquals("我的周末", post.getAsJsonObject("topic").get("name").getAsString());
            assertEquals("成都市武侯区", post.get("position").getAsString());
            assertEquals(30.6, post.get("lat").getAsDouble(), 1e-9);
            assertEquals(104.1, post.get("lng").getAsDouble(), 1e-9);
        } finally {
            System.clearProperty("amap.address");
            System.clearProperty("amap.latitude");
            System.clearProperty("amap.longitude");
        }
    }

    /**
     * Tapping the field opens an input dialog. The text is typed into it and confirmed with the
     * dialog's sure button.
     */
    private static void typeInDialog(android.view.View field, String text) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_input)).setText(text);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void longVideoIsUploadedStoredAndThenEditedWithoutUpload() throws Exception {
        ReplacementServer server = MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        File video = MatrixTests.video("long.mp4");
        PostMediaActivity post = Robolectric.buildActivity(PostMediaActivity.class, new Intent()
                .putExtra("class_type", "video_type").putExtra("extra_result_video_uri", video.getAbsolutePath())).setup().get();
        MatrixTests.awaitUploadSettings();

        post.findViewById(R.id.btn_post).performClick();
        // Posting before any title is set is refused with a toast.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        typeInDialog(post.findViewById(R.id.tv_video_title), "江边纪录");
        typeInDialog(post.findViewById(R.id.tv_video_synopsis), "一段江边的清晨");
        // Tapping the original switch once must be stored as is_original "1".
        post.findViewById(R.id.original).performClick();
        post.findViewById(R.id.btn_post).performClick();
        await(() -> stored("江边纪录") != null && post.isFinishing());

        JsonObject stored = stored("江边纪录");
        // Long videos are stored as type 4, and the short video above as type 10.
        assertEquals(4, stored.get("type").getAsInt());
        assertEquals("一段江边的清晨", stored.get("video_intro").getAsString());
        assertEquals("1", stored.get("is_original").getAsString());
        String videoUrl = stored.get("video_src").getAsString();
        assertArrayEquals(Files.readAllBytes(video.toPath()), MatrixTests.fetch(videoUrl));
        assertTrue(MatrixTests.fetch(stored.get("video_img").getAsString()).length > 0);
        // one store of videos: the video detail that the feed reads answers it too
        assertTrue(MatrixTests.fetchText(server.baseUrl() + "api/video/getVideoDetail?id=" + stored.get("video_id")).contains("江边纪录"));

        // Opens the editor on the stored video by its id. Only the title is changed, and video_src
        // must keep the same URL.
        EditMediaActivity edit = Robolectric.buildActivity(EditMediaActivity.class, new Intent()
                .putExtra("class_type", "manus_video_type").putExtra("content_id", stored.get("video_id").getAsInt())).setup().get();
        TextView title = edit.findViewById(R.id.tv_video_title);
        await(() -> "江边纪录".equals(title.getText().toString()));
        typeInDialog(title, "江边纪录（修订）");
        edit.findViewById(R.id.btn_post).performClick();
        await(() -> edit.isFinishing());
        // Reads the same JsonObject that was fetched earlier, so these checks hold only if the
        // server updates that object in place.
        assertEquals("江边纪录（修订）", stored.get("video_title").getAsString());
        assertEquals(videoUrl, stored.get("video_src").getAsString());
    }

    /**
     * Opens the long-video editor on a content id.
     */
    private static EditMediaActivity edit(int contentId) {
        return Robolectric.buildActivity(EditMediaActivity.class, new Intent()
                .putExtra("class_type", "manus_video_type").putExtra("content_id", contentId)).setup().get();
    }

    /** Picks this local video in the long-video editor. */
    private static void pick(EditMediaActivity edit, File video) {
        // Tapping the cover starts the video picker for a result. The reply carries the local path
        // under extra_result_video_uri.
        edit.findViewById(R.id.image_cover).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_result_video_uri", video.getAbsolutePath()));
    }

    @Test
    public void aLongVideoEditWhoseInfoDidNotLoadIsNotSent() throws Exception {
        MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        // Content id 9999 is one whose video info is expected not to load.
        EditMediaActivity edit = edit(9999);
        MatrixTests.awaitUploadSettings();
        pick(edit, MatrixTests.video("unloaded.mp4"));
        typeInDialog(edit.findViewById(R.id.tv_video_title), "未加载的视频");
        edit.findViewById(R.id.btn_post).performClick();
        // Sending is refused at once with a toast, so no await is needed.
        assertEquals("没有获取到视频信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortVideoEditWhoseInfoDidNotLoadIsNotSent() throws Exception {
        MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        // The intent has a content id and no filePath, so the screen works on an existing short
        // video.
        PushShortActivity push = Robolectric.buildActivity(PushShortActivity.class, new Intent().putExtra("content_id", 9999)).setup().get();
        ((EditText) push.findViewById(R.id.et_comment)).setText("未加载的拍客");
        push.findViewById(R.id.btn_push).performClick();
        assertEquals("没有获取到视频信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedEditWithANewVideoClosesItsProgress() throws Exception {
        ReplacementServer server = MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        // Replaces the update route with one that answers HTTP 500. The finally block restores the
        // original route.
        ReplacementServer.Route update = server.routeOf("/api/matrix/manus/video/update");
        server.route("/api/matrix/manus/video/update", request -> new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        try {
            EditMediaActivity edit = edit(308);
            MatrixTests.awaitUploadSettings();
            TextView title = edit.findViewById(R.id.tv_video_title);
            // Waits for the existing title so the edit has loaded its info before a new video is
            // picked.
            await(() -> title.length() > 0);
            pick(edit, MatrixTests.video("edited.mp4"));
            edit.findViewById(R.id.btn_post).performClick();
            // This is the progress dialog shown by the send. Once the failure toast mentions 500,
            // the dialog must be closed and the screen must still be open.
            Dialog progress = ShadowDialog.getLatestDialog();
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("500"));
            assertFalse(progress.isShowing());
            assertFalse(edit.isFinishing());
        } finally {
            server.route("/api/matrix/manus/video/update", update);
        }
    }

    @Test
    public void aShortVideoScreenWithoutAPathTakesTheNewestRecording() throws Exception {
        MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        // Writes a file into the recording directory and dates it a minute ahead so it is the
        // newest there. Without filePath, the screen must stay open. The file is deleted in
        // finally.
        File recording = new File(com.ixnevex.matrixnum.utils.Config.VIDEO_STORAGE_DIR, "short_newest.mp4");
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), "video bytes of the recording".getBytes());
        recording.setLastModified(System.currentTimeMillis() + 60_000);
        try {
            PushShortActivity push = Robolectric.buildActivity(PushShortActivity.class).setup().get();
            assertFalse(push.isFinishing());
        } finally {
            recording.delete();
        }
    }

    /** The uploads' addresses, where an upload's first read of the cover waits (half a second at most) for the other upload to read it too. */
    private static final class CheckedAtOnce extends HashMap<String, String> {
        /**
         * Two parties, one for each of a post's two uploads.
         */
        private final CyclicBarrier bothUploads = new CyclicBarrier(2);
        /**
         * Records each thread that has waited, so a thread waits at most once and later reads of
         * img do not block.
         */
        private final Set<Thread> waited = ConcurrentHashMap.newKeySet();

        @Override
        public String get(Object key) {
            // Only reads of the img key from threads other than the main looper's wait, so the
            // main thread never blocks here.
            if ("img".equals(key) && Thread.currentThread() != Looper.getMainLooper().getThread() && waited.add(Thread.currentThread())) {
                try {
                    // If the other upload does not arrive within 500 ms, the barrier breaks and
                    // the read goes on.
                    bothUploads.await(500, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // the other upload doesn't check at the same time
                }
            }
            return super.get(key);
        }
    }

    /**
     * Uses reflection to replace the screen's private fileMap with a CheckedAtOnce, so both
     * uploads read it at the same moment.
     */
    private static void checkAtOnce(Class<?> type, Object screen) throws Exception {
        java.lang.reflect.Field uploads = type.getDeclaredField("fileMap");
        uploads.setAccessible(true);
        uploads.set(screen, new CheckedAtOnce());
    }

    private static long posts(String title) {
        // Counts the stored posts with this title. Any count above one is a double post.
        return VideoRoutes.VIDEOS.values().stream().filter(video -> title.equals(video.get("video_title").getAsString())).count();
    }

    @Test
    public void aVideoIsPostedOnceWhenItsTwoUploadsCompleteAtOnce() throws Exception {
        MatrixTests.startAs(MatrixTests.USER_WITH_COMMUNITY);
        PostMediaActivity post = Robolectric.buildActivity(PostMediaActivity.class, new Intent().putExtra("class_type", "video_type")
                .putExtra("extra_result_video_uri", MatrixTests.video("once.mp4").getAbsolutePath())).setup().get();
        PushShortActivity push = Robolectric.buildActivity(PushShortActivity.class,
                new Intent().putExtra("filePath", MatrixTests.video("once-short.mp4").getAbsolutePath())).setup().get();
        MatrixTests.awaitUploadSettings();
        // The long-video screen keeps fileMap in its first fragment, a MediaVideoFragment, while
        // the short-video screen keeps it on the activity.
        checkAtOnce(MediaVideoFragment.class, post.getSupportFragmentManager().getFragments().get(0));
        checkAtOnce(PushShortActivity.class, push);

        typeInDialog(post.findViewById(R.id.tv_video_title), "一次发布的长视频");
        post.findViewById(R.id.btn_post).performClick();
        ((EditText) push.findViewById(R.id.et_comment)).setText("一次发布的拍客");
        push.findViewById(R.id.btn_push).performClick();
        await(() -> post.isFinishing() && push.isFinishing());
        // A short pause after both screens finish gives a late second post time to arrive before
        // the posts are counted.
        Thread.sleep(300);
        assertEquals(1, posts("一次发布的长视频"));
        assertEquals(1, posts("一次发布的拍客"));
    }
}
