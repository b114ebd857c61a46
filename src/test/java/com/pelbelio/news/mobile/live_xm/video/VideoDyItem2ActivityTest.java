/*
 * Drives VideoDyItem2Activity, the vertical short-video feed, through the ways it is opened and
 * used. These cover swiping between videos, view counts, the comment sheet with paging, writing,
 * replying, deleting and reporting, and likes. Each test starts a ReplacementServer and saves a
 * logged-in user with member id 8. open() launches the feed through NavigateUtils, builds it with
 * Robolectric and waits for the chosen page to play. Results are checked both on screen and
 * against the server's own numbers, read back with call() and detail(). waitUntil steps the main
 * looper between checks so queued work runs.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.player.FcDyPlayer;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The short-video feed as a user meets it: opened from the news feed, each job on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class VideoDyItem2ActivityTest {
    /**
     * One OkHttpClient is shared by every test for the direct server calls made by call.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private ReplacementServer server;
    private ActivityController<VideoDyItem2Activity> controller;

    @Before
    public void setUp() throws Exception {
        // Started before every test. Its baseUrl is the root that call appends each path to.
        server = ReplacementServer.start();
        TMUser user = new TMUser();
        user.setMember_id(8);
        user.setMember_name("小满");
        // This saved user is who the feed treats as logged in. The same member id 8 appears as
        // user_id and login_member_id in the direct queries.
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), user);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each try advances the main looper's clock by 50 ms and sleeps 10 ms of real time. At
        // most 1500 tries give 75 s of simulated time and at least 15 s of real sleep.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more, so a timeout fails with an assertion instead of
        // returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    private JsonObject call(String path, FormBody form) throws Exception {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path);
        // A null form makes a GET; otherwise the form is POSTed. try-with-resources closes the
        // response after its body is read.
        try (Response response = CLIENT.newCall(form == null ? request.build() : request.post(form).build()).execute()) {
            // The body must be a JSON object; getAsJsonObject throws otherwise.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private JsonObject detail(int videoId) throws Exception {
        // Reads a video's details as user 8 sees them. The tests take is_praise, scan_num,
        // comment_num and thumbs_up_num from here.
        return call("api/video/getVideoDetail?id=" + videoId + "&user_id=8", null).getAsJsonObject("data");
    }

    /** Calls a route of StartVideoDetailUtil by name, as the other modules do. */
    static void route(String method, Class<?>[] types, Object... args) throws Exception {
        // The class is found by name at run time and the method by its exact parameter types, then
        // invoked with a null target, so only static methods work. A primitive parameter must be
        // given as int.class in types.
        Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil").getMethod(method, types).invoke(null, args);
    }

    /** Opens the feed the way the news feed's row of videos does, and waits for its page to play. */
    private VideoDyItem2Activity open(int index, int... ids) throws Exception {
        // navigate2DY2 starts the activity from the application, so the intent is taken back from
        // the application shadow and built by hand. index picks the starting page among ids.
        NavigateUtils.navigate2DY2(RuntimeEnvironment.getApplication(), index, ids);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(VideoDyItem2Activity.class, intent).setup();
        VideoDyItem2Activity activity = controller.get();
        // The page view exists only once the RecyclerView has laid it out, so the null check runs
        // before the player's state is read.
        waitUntil(() -> player(activity, index) != null && player(activity, index).getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        return activity;
    }

    private static View page(Activity activity, int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_dy);
        // findViewByPosition returns null for a position that is not laid out, so page and player
        // yield null until the feed shows that page.
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    private static FcDyPlayer player(Activity activity, int position) {
        View page = page(activity, position);
        return page == null ? null : page.findViewById(R.id.fc_dy_player);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the comment sheet of the page and waits for its first page of comments. */
    private static View openSheet(VideoDyItem2Activity activity, int position) throws InterruptedException {
        page(activity, position).findViewById(R.id.text_comment).performClick();
        // The sheet is the latest dialog. getRootView climbs from its comment list to the whole
        // dialog view, so the count title and footer are reachable too.
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.comm_recycler).getRootView();
        // Waits for both adapter items and laid-out rows, since row() searches only the child
        // views present.
        waitUntil(() -> list(sheet).getAdapter().getItemCount() > 0 && list(sheet).getChildCount() > 0);
        return sheet;
    }

    private static RecyclerView list(View sheet) {
        return sheet.findViewById(R.id.comm_recycler);
    }

    /** The sheet's row that shows this comment text. */
    private static View row(View sheet, String content) {
        RecyclerView list = list(sheet);
        // Only attached children are searched, so a comment scrolled out of view also reads as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (content.equals(text(list.getChildAt(i), R.id.text_content))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static Activity startNext(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The intent the previous screen started is built into a real activity, so the test can
        // work with the screen it opens.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void communityAndNewsFeedVideosOpenTheFeedOnThatVideoAndBackCloses() throws Exception {
        ManusItems manuscript = new ManusItems();
        manuscript.type = 4;
        manuscript.content_id = 103;
        // A manuscript of type 4 with content_id 103 must open the feed on that single video.
        JumpUtils.navigate2Details(RuntimeEnvironment.getApplication(), manuscript);
        Intent single = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertArrayEquals(new int[]{103}, single.getIntArrayExtra(VideoDyItem2Activity.IDS_ARRAY));

        // Starting at index 1 of ids 101, 102 and 103 shows the second video, whose title is
        // checked next.
        VideoDyItem2Activity activity = open(1, 101, 102, 103);
        assertEquals("老街的手艺人", text(page(activity, 1), R.id.text_title));
        activity.findViewById(R.id.image_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void radioStartingQuitsThePlayingVideo() throws Exception {
        VideoDyItem2Activity activity = open(0, 102);
        // quitFloat takes no arguments. Called while a video plays, it must reset that player to
        // NORMAL.
        route("quitFloat", new Class[0]);
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, player(activity, 0).getCurrentState());
    }

    @Test
    public void liveItemOpensTheLiveRoomOfItsId() throws Exception {
        route("startLiveH5Activity", new Class[]{Context.class, String.class, int.class},
                RuntimeEnvironment.getApplication(), "https://example.invalid/live/share.html", 12);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.ixnevex.fc.android.elive.ui.LiveRoomActivity", intent.getComponent().getClassName());
        // The room id goes in as an int but is read with getLongExtra, which returns the default 0
        // for a value stored as an int. The assertion therefore holds only if the extra is stored
        // as a long.
        assertEquals(12L, intent.getLongExtra("room_id", 0));
    }

    @Test
    public void swipingPlaysEachVideoAndReleasesTheOneLeft() throws Exception {
        // Video 999 is an id the server has no video for; it is used in the second half.
        VideoDyItem2Activity activity = open(0, 101, 102, 999);
        FcDyPlayer first = player(activity, 0);
        RecyclerView recycler = activity.findViewById(R.id.recycler_dy);
        recycler.smoothScrollToPosition(1);
        waitUntil(() -> player(activity, 1) != null && player(activity, 1).getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals("老街的手艺人", text(page(activity, 1), R.id.text_title));
        // Scrolling to page 1 must play it and put page 0's player back to NORMAL.
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, first.getCurrentState());

        // a video the server lacks: a toast, and the one left stops although it is not page 0
        FcDyPlayer second = player(activity, 1);
        // The page 1 player is kept in second, so its state can be checked after the scroll to the
        // missing video.
        recycler.smoothScrollToPosition(2);
        // This toast says the video could not be fetched.
        waitUntil(() -> "无法获取到该视频".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, second.getCurrentState());
    }

    @Test
    public void playingAVideoCountsAView() throws Exception {
        // The count is read before the feed opens, so the wait looks for exactly one more view.
        int views = detail(104).get("scan_num").getAsInt();
        open(0, 104);
        waitUntil(() -> {
            try {
                return detail(104).get("scan_num").getAsInt() == views + 1;
            } catch (Exception e) {
                // A failed request counts as not yet, and waitUntil tries again.
                return false;
            }
        });
    }

    @Test
    public void commentSheetShowsTheCountAndLoadsTheNextPage() throws Exception {
        // One hundred comments by member 7 are posted, so the video has more comments than the
        // first page shows.
        for (int i = 0; i < 100; i++) {
            call("api/video/addComment", new FormBody.Builder().add("video_id", "104").add("pid", "0")
                    .add("member_id", "7").add("member_nickname", "江边人").add("comment_content", "第" + i + "条").build());
        }
        // total is read after the posts, so it counts every comment on the server, including any
        // there before.
        int total = detail(104).get("comment_num").getAsInt();
        VideoDyItem2Activity activity = open(0, 104);
        View sheet = openSheet(activity, 0);
        assertEquals(total + "条评论", text(sheet, R.id.text_comm_num));
        // The first page holds 99 entries. total is at least 100, so a second page must exist.
        assertEquals(99, list(sheet).getAdapter().getItemCount());

        // Scrolling far past the end reaches the list's bottom, which must load the rest until all
        // total comments are shown.
        list(sheet).scrollBy(0, 100000);
        waitUntil(() -> list(sheet).getAdapter().getItemCount() == total);
        ViewGroup refresh = sheet.findViewById(R.id.btm_refresh);
        // Each ClassicsFooter child of the refresh layout is expected to still show the
        // pull-up-to-load-more label once every comment is loaded.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ClassicsFooter) {
                assertEquals("上拉加载更多", ((TextView) refresh.getChildAt(i)).getText().toString());
            }
        }
    }

    @Test
    public void writingACommentFromTheSheetAddsItAndTheCount() throws Exception {
        VideoDyItem2Activity activity = open(0, 101);
        // The count is read after the feed opens and before the sheet loads its comments.
        int count = detail(101).get("comment_num").getAsInt();
        View sheet = openSheet(activity, 0);
        // The sheet's bottom bar opens the comment input screen, VideoDYinDialog.
        sheet.findViewById(R.id.linear_bottom).performClick();

        Activity input = startNext(VideoDYinDialog.class);
        ((EditText) input.findViewById(R.id.edit_comment)).setText("雾散得真快");
        input.findViewById(R.id.text_send).performClick();
        // Sending finishes the input screen, so the test waits for that before relaying the
        // result.
        waitUntil(input::isFinishing);
        // Robolectric does not pass results between separately built activities. The feed's
        // pending request is therefore answered by hand with the input screen's result code and
        // intent.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

        // The new comment must show as a row, and the count must rise by one in three places: the
        // sheet title, the page's comment button and the server.
        waitUntil(() -> row(sheet, "雾散得真快") != null);
        assertEquals((count + 1) + "条评论", text(sheet, R.id.text_comm_num));
        assertEquals(String.valueOf(count + 1), text(page(activity, 0), R.id.text_comment));
        assertEquals(count + 1, detail(101).get("comment_num").getAsInt());
    }

    @Test
    public void aCommentResultBeforeTheFeedIsLaidOutShowsInItsCount() throws Exception {
        int count = detail(101).get("comment_num").getAsInt();
        NavigateUtils.navigate2DY2(RuntimeEnvironment.getApplication(), 0, new int[]{101});
        // Only create and start run here, so the feed has not resumed or laid out its pages yet.
        controller = Robolectric.buildActivity(VideoDyItem2Activity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().start();
        VideoDyItem2Activity activity = controller.get();
        // the feed was recreated while the comment screen was open, so the result comes before its first layout
        call("api/video/addComment", new FormBody.Builder().add("video_id", "101").add("pid", "0")
                .add("member_id", "8").add("member_nickname", "小满").add("comment_content", "雾还没散").build());
        // The comment is already on the server. The result is delivered straight to
        // onActivityResult with these codes and a videoID extra.
        activity.onActivityResult(1001, 100011, new Intent().putExtra("videoID", 101));
        // Resuming and showing the activity lets it lay out, after which page 0 must show the
        // raised count.
        controller.resume().visible();
        waitUntil(() -> page(activity, 0) != null && String.valueOf(count + 1).equals(text(page(activity, 0), R.id.text_comment)));
    }

    @Test
    public void replyingToACommentUpdatesItsRepliesAndTheCount() throws Exception {
        VideoDyItem2Activity activity = open(0, 101);
        int count = detail(101).get("comment_num").getAsInt();
        View sheet = openSheet(activity, 0);
        // This comment starts with one reply.
        assertEquals("1条回复", text(row(sheet, "早上的雾真好看"), R.id.text_reply_num));
        row(sheet, "早上的雾真好看").performClick();

        // Tapping the comment's row opens SecondaryCommActivity with that comment's replies.
        Activity replies = startNext(SecondaryCommActivity.class);
        RecyclerView replyList = replies.findViewById(R.id.reply_recycler);
        waitUntil(() -> replyList.getAdapter().getItemCount() == 1);
        ((EditText) replies.findViewById(R.id.edit_reply)).setText("我也去过");
        replies.findViewById(R.id.text_send).performClick();
        // Sending adds the reply, making two with the one already there.
        waitUntil(() -> replyList.getAdapter().getItemCount() == 2);
        // Going back finishes the replies screen. Its result is then relayed to the feed the same
        // way as the comment input's.
        replies.findViewById(R.id.image_back).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());

        // The reply counts both in the row's reply total and in the video's comment total, on
        // screen and on the server.
        waitUntil(() -> "2条回复".equals(text(row(sheet, "早上的雾真好看"), R.id.text_reply_num)));
        assertEquals((count + 1) + "条评论", text(sheet, R.id.text_comm_num));
        assertEquals(count + 1, detail(101).get("comment_num").getAsInt());
    }

    @Test
    public void onlyTheOwnerDeletesACommentAndItsRepliesLeaveTheCount() throws Exception {
        VideoDyItem2Activity activity = open(0, 102);
        View sheet = openSheet(activity, 0);
        // The count of three includes replies, as the reply test shows a reply raising it.
        assertEquals("3条评论", text(sheet, R.id.text_comm_num));

        row(sheet, "在哪条街?").findViewById(R.id.text_delete).performClick();
        // This comment is not the user's, so the delete is refused with a no-permission toast and
        // the server count stays at 3.
        assertEquals("没有删除该评论的权限", ShadowToast.getTextOfLatestToast());
        assertEquals(3, detail(102).get("comment_num").getAsInt());

        row(sheet, "手艺真好").findViewById(R.id.text_delete).performClick();
        // Deleting the user's own comment takes the count from 3 to 1, so its reply goes with it.
        // The wait checks both the row and the title.
        waitUntil(() -> row(sheet, "手艺真好") == null && "1条评论".equals(text(sheet, R.id.text_comm_num)));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The page's comment button must follow the new count.
        assertEquals("1", text(page(activity, 0), R.id.text_comment));
        assertEquals(1, detail(102).get("comment_num").getAsInt());

        // With no saved user, a delete tap must start the login screen by action name and change
        // nothing on the server.
        TMSharedPUtil.clearTMUser(activity);
        row(sheet, "在哪条街?").findViewById(R.id.text_delete).performClick();
        assertEquals(activity.getPackageName() + ".usercenter.login",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals(1, detail(102).get("comment_num").getAsInt());
    }

    /** Picks a reason in the report menu of the comment that shows this text. */
    private static void report(View sheet, String content, int reason) {
        row(sheet, content).findViewById(R.id.text_report).performClick();
        // The menu is taken as the latest dialog and must be an AlertDialog. reason is the list
        // position clicked.
        Dialog menu = ShadowDialog.getLatestDialog();
        ((AlertDialog) menu).getListView().performItemClick(null, reason, reason);
    }

    @Test
    public void reportingOrBlockingACommentHidesItForTheUser() throws Exception {
        VideoDyItem2Activity activity = open(0, 103);
        View sheet = openSheet(activity, 0);
        // Reason 0 blocks the comment: it leaves the sheet, the count falls to 1, and the blocked
        // toast shows.
        report(sheet, "好热闹", 0);
        waitUntil(() -> row(sheet, "好热闹") == null);
        assertEquals("已屏蔽", ShadowToast.getTextOfLatestToast());
        assertEquals("1条评论", text(sheet, R.id.text_comm_num));

        // Reason 1 reports the comment, confirmed only by the success toast.
        report(sheet, "买一份臭豆腐", 1);
        waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // Asks the server for the video's first-level comments as user 8 sees them. A total of 0
        // means both the blocked and the reported comment are hidden from that user.
        JsonObject mine = call("api/video/getFirstVideoComment?index=1&page_size=99&video_id=103&status=1&login_member_id=8", null);
        assertEquals(0, mine.getAsJsonObject("data").get("total").getAsInt());
    }

    public static class LikeCounts {
        Map<Integer, Integer> counts;

        @Subscribe
        public void onLikes(Map<Integer, Integer> likes) {
            // counts keeps only the last map posted.
            counts = likes;
        }
    }

    @Test
    public void likingAVideoIsStoredAndReportedWhenLeaving() throws Exception {
        int likes = detail(103).get("thumbs_up_num").getAsInt();
        VideoDyItem2Activity activity = open(0, 103);
        // Ticking the like box must raise the shown count by one and set is_praise on the server.
        page(activity, 0).findViewById(R.id.check_zan).performClick();
        waitUntil(() -> text(page(activity, 0), R.id.text_zan_num).equals(String.valueOf(likes + 1)));
        assertEquals(1, detail(103).get("is_praise").getAsInt());

        LikeCounts listener = new LikeCounts();
        // The listener is registered only around pause, so the map it keeps is the one posted
        // while the feed pauses.
        EventBus.getDefault().register(listener);
        controller.pause();
        EventBus.getDefault().unregister(listener);
        // The posted map must hold the raised count under the key read here.
        assertEquals(Integer.valueOf(likes + 1), listener.counts.get(5103));

        // The page is still usable after the pause. A second tick must undo the like both on
        // screen and on the server.
        page(activity, 0).findViewById(R.id.check_zan).performClick();
        waitUntil(() -> text(page(activity, 0), R.id.text_zan_num).equals(String.valueOf(likes)));
        assertFalse(detail(103).get("is_praise").getAsInt() == 1);
    }
}
