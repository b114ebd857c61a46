/*
 * Drives the live room screen under Robolectric against the replacement server, with one test for
 * each job of the room: loading, status polling, comments, likes, gifts, buying, co-hosting,
 * swiping between rooms and clearing the slide list. Each test opens a room through the base class
 * and then reads views by id, waiting with await until an asynchronous result shows. Some tests
 * also have the second socket client receive what the screen sends and send messages back.
 * Behaviour driven by time, such as the 2 s socket join and the 20 s polls, is advanced by idling
 * the main looper for that span, so these tests depend on those delays matching the app.
 */
package com.ixnevex.fc.android.elive.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixnevex.fc.android.elive.network.SaasApi;
import com.ixnevex.fc.android.elive.rtc.RTCRoomStatus;
import com.pelnelix.ventures.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.LiveRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** One test per job of the live room, through the screen and its two view models. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest extends LiveRoomTestBase {

    @Test
    public void loadsTheRoomWithItsRecommendationsGoodsAndOnlineUsers() {
        // Title and status are read straight after setup, while the recommendation and goods lines
        // arrive asynchronously and so are awaited.
        LiveRoomActivity activity = open(1);
        assertEquals("春季新品发布直播", text(activity, R.id.live_title));
        assertEquals("直播中", text(activity, R.id.live_status));
        await(() -> text(activity, R.id.live_recommend).equals("推荐直播: 城市夜景慢直播、周末音乐会"));
        // goods 101 (recommendSort 1) first, 102 (0) never
        await(() -> text(activity, R.id.live_goods).equals("推荐商品: 保温杯 ¥59.00"));
        // the sockets join 2 s later, and the welcome names the viewer in the list polled every 20 s
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Polls the server directly until the joined viewer is in its online list, so that the
        // poll fired by the next 20 s idle will include them; the arguments are passed as they
        // stand.
        await(() -> SaasApi.getService().getLineUser(1, 50, 1).blockingFirst().getData().getData().stream().anyMatch(u -> "小明".equals(u.getUserName())));
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        await(() -> text(activity, R.id.live_online).equals("在线 1: 小明"));
    }

    @Test
    public void pollsTheLiveStatus() {
        // Room 3 opens with server status 0. The test flips the shared static server record to 1
        // and puts it back in finally, so later tests see room 3 as it was.
        LiveRoomActivity activity = open(3);
        assertEquals("预告", text(activity, R.id.live_status));
        JsonObject room = LiveRoutes.ROOMS.get(3L);
        room.addProperty("status", 1);
        try {
            // polled every 20 s
            await(() -> {
                // Each await round advances 20 s of main-looper time before checking, so every
                // round gives the status poll a chance to fire.
                ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
                return text(activity, R.id.live_status).equals("直播中");
            });
        } finally {
            room.addProperty("status", 0);
        }
    }

    @Test
    public void showsTheRoomsComments() {
        LiveRoomActivity activity = open(4);
        // The comment is posted through the API rather than the screen, so the test covers only
        // the screen's receiving side; the 2 s idle lets the delayed socket join run before the
        // comment list is checked.
        SaasApi.getService().addComment(4, "菜谱在哪里看").blockingFirst();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        await(() -> text(activity, R.id.live_comments).contains("菜谱在哪里看"));
    }

    @Test
    public void sendsACommentThatAnotherClientReceives() {
        // The other client binds to room 2 on the "main" channel before the screen joins.
        LiveRoomActivity activity = openWithOther(2, "main");
        ((EditText) activity.findViewById(R.id.live_comment_input)).setText("好美的夜景");
        activity.findViewById(R.id.live_send).performClick();
        // The other client stores the decoded data of each broadcast, so a content field equal to
        // the typed text proves the send reached the room; the screen then also shows it last in
        // its list and empties the input.
        await(() -> received.stream().anyMatch(m -> m.has("content") && "好美的夜景".equals(m.get("content").getAsString())));
        await(() -> text(activity, R.id.live_comments).endsWith("好美的夜景"));
        assertEquals("", text(activity, R.id.live_comment_input));
    }

    @Test
    public void likes() {
        LiveRoomActivity activity = openWithOther(2, "main");
        activity.findViewById(R.id.live_like).performClick();
        await(() -> has(received, "like"));
        // After the screen's like reaches the other client, the other client sends its own like as
        // the anchor with a null toId, and the screen shows it as a notice.
        send(custom("like", null), 2);
        await(() -> text(activity, R.id.live_notice).equals("❤ 有人点赞"));
    }

    @Test
    public void sendsGifts() {
        LiveRoomActivity activity = openWithOther(2, "main");
        activity.findViewById(R.id.live_gift).performClick();
        await(() -> received.stream().anyMatch(m -> "sendGift".equals(m.get("type").getAsString())
                && "鲜花".equals(m.get("giftName").getAsString()) && "小明".equals(m.get("userName").getAsString())));
        // The gift broadcast from the screen is sent back unchanged, so the notice names the
        // sender taken from that message.
        JsonObject gift = received.stream().filter(m -> "sendGift".equals(m.get("type").getAsString())).findFirst().get();
        send(gift, 2);
        await(() -> text(activity, R.id.live_notice).equals("小明 送出礼物 x1"));
    }

    @Test
    public void buys() {
        LiveRoomActivity activity = openWithOther(1, "main");
        activity.findViewById(R.id.live_buy).performClick();
        await(() -> has(received, "gobuy"));
        // Like the gift case, the buy broadcast is echoed back unchanged, and the notice names the
        // buyer from it.
        send(received.stream().filter(m -> "gobuy".equals(m.get("type").getAsString())).findFirst().get(), 1);
        await(() -> text(activity, R.id.live_notice).equals("小明 正在购买"));
    }

    @Test
    public void asksToCoHostAndTheAnchorAccepts() {
        LiveRoomActivity activity = openWithOther(2, "main");
        activity.findViewById(R.id.live_cohost).performClick();
        // The status changes to WAIT_ACCEPT synchronously on the tap, before any socket traffic.
        assertEquals(RTCRoomStatus.WAIT_ACCEPT, activity.mMainViewModel.getMRtcStatus());
        await(() -> has(received, "startVoiceChat"));
        // The anchor's accept is addressed to ME. The room token becoming non-null is the signal
        // that is awaited, and after it the tip text and the ACCEPTED status are checked.
        send(custom("acceptVoiceChat", ME), 2);
        await(() -> activity.mMainViewModel.getMQnRoomToken().getValue() != null);
        assertEquals("主播已接受,开始连麦", text(activity, R.id.live_tips));
        assertEquals(RTCRoomStatus.ACCEPTED, activity.mMainViewModel.getMRtcStatus());
        // co-hosting holds the viewer in the room
        assertFalse(activity.mRoomViewModel.canSlideTo(com.ixnevex.fc.android.elive.view.gallery.Direction.Next));
    }

    @Test
    public void swipesToTheNextRoomAndBack() {
        LiveRoomActivity activity = open(1);
        // A next room is only known once the room view model has loaded the slide list
        // asynchronously, so the swipe waits for it.
        await(() -> activity.mRoomViewModel.canSlideTo(com.ixnevex.fc.android.elive.view.gallery.Direction.Next));
        // Direction -1 moves the finger upward and brings room 2; the later fling with 1 brings
        // back room 1.
        fling(activity, -1);
        await(() -> text(activity, R.id.live_title).equals("城市夜景慢直播"));
        assertEquals(2, activity.mMainViewModel.getMRoomId());
        // room 2 has no recommendation tab
        assertFalse(activity.mRoomViewModel.getMHaveRecommend());
        fling(activity, 1);
        await(() -> text(activity, R.id.live_title).equals("春季新品发布直播"));
        assertTrue(activity.mRoomViewModel.getMHaveRecommend());
    }

    @Test
    public void clearingTheSlideListForgetsItsPlate() {
        LiveRoomViewModel vm = open(1).mRoomViewModel;
        // Setting a plate id first makes the null checks meaningful: clearing must reset both the
        // plate id and the plate live id.
        vm.setMPlateId(5L);
        vm.clearListRoomData$news_app();
        assertNull(vm.getMPlateId());
        assertNull(vm.getMPlateLiveId());
    }

    /** a quick vertical swipe: up (direction -1) or down (1) */
    private static void fling(LiveRoomActivity activity, int direction) {
        // All four events share one down time and are 10 ms apart, covering 400 px in 30 ms at a
        // fixed x of 200. For direction -1 the y values are 600, 450, 300 and 200.
        long down = SystemClock.uptimeMillis();
        float[] ys = {600, 600 + direction * 150, 600 + direction * 300, 600 + direction * 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // The events go to the activity as a whole, so they reach the swiping view through
            // normal touch dispatch; the obtain arguments are down time, event time, action, x, y
            // and meta state.
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, actions[i], 200, ys[i], 0));
        }
    }
}
