/*
 * Robolectric tests that open a live-room activity, feed it socket messages and check what its
 * view model and on-screen text end up showing. openWithOther, open, send, custom, connect, await,
 * has, text, clients and ME are inherited from LiveRoomTestBase. ShadowLooper.idleMainLooper
 * advances the main looper's clock and runs due tasks, so timed behaviour fires without real
 * waiting.
 */
package com.ixnevex.fc.android.elive.ui;

import com.google.gson.JsonObject;
import com.ixnevex.fc.android.elive.pojo.Comment;
import com.ixnevex.fc.android.elive.pojo.WsGift;
import com.ixnevex.fc.android.elive.rtc.RTCRoomStatus;
import com.pelnelix.ventures.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** How the room's view model treats what comes over its sockets. */
@RunWith(RobolectricTestRunner.class)
public class LiveMessageRulesTest extends LiveRoomTestBase {

    @Test
    public void showsOnlyPassedCommentsAndDropsDeletedOnes() {
        LiveRoomActivity activity = openWithOther(2, "main");
        // c1 has status 0 and c2 has status 1, and only c2's content is expected on screen.
        send(comment("c1", 0, "待审核"), 2);
        send(comment("c2", 1, "已通过"), 2);
        await(() -> text(activity, R.id.live_comments).equals("已通过"));
        // A plain JSON del action naming c2 must remove it, leaving the comment text empty.
        JsonObject delete = new JsonObject();
        delete.addProperty("action", "del");
        delete.addProperty("id", "c2");
        send(delete, 2);
        await(() -> text(activity, R.id.live_comments).isEmpty());
    }

    @Test
    public void aSpecialGiftAlsoPlaysItsAnimation() {
        LiveRoomActivity activity = openWithOther(2, "main");
        WsGift gift = new WsGift();
        gift.setUserName("小红");
        gift.setNum(3);
        // The SPECIALLY type with an svga path should produce the special-gift notice, and the
        // count of 3 should reach the gift value unchanged.
        gift.setGiftType("SPECIALLY");
        gift.setSvga("/live/gift/rocket.svga");
        send(gift, 2);
        await(() -> activity.mMainViewModel.getMGift().getValue() != null);
        assertEquals(Integer.valueOf(3), activity.mMainViewModel.getMGift().getValue().getNum());
        await(() -> text(activity, R.id.live_notice).equals("特效礼物 /live/gift/rocket.svga"));
    }

    @Test
    public void aRoomWithoutGoodsIgnoresBuying() {
        LiveRoomActivity activity = openWithOther(2, "main");
        JsonObject buy = new JsonObject();
        // A gobuy message in a room without goods must leave MUserBuy null.
        buy.addProperty("type", "gobuy");
        buy.addProperty("userName", "小红");
        send(buy, 2);
        // The later like notice marks that the earlier buy message has had its turn, so the null
        // check below does not race it.
        send(custom("like", null), 2);
        await(() -> text(activity, R.id.live_notice).equals("❤ 有人点赞"));
        assertNull(activity.mMainViewModel.getMUserBuy().getValue());
    }

    @Test
    public void anAnswerToAnotherViewerKeepsMyRequestWaitingUntilItTimesOut() {
        LiveRoomActivity activity = openWithOther(2, "main");
        // Tapping the co-host button puts this viewer's request in WAIT_ACCEPT.
        activity.findViewById(R.id.live_cohost).performClick();
        // The acceptance names id 8, another viewer, so this viewer must stay in WAIT_ACCEPT.
        send(custom("acceptVoiceChat", 8L), 2);
        send(custom("like", null), 2);
        await(() -> text(activity, R.id.live_notice).equals("❤ 有人点赞"));
        assertEquals(RTCRoomStatus.WAIT_ACCEPT, activity.mMainViewModel.getMRtcStatus());
        // Advancing the clock 40 seconds passes the request timeout, which shows the refusal tip
        // and returns the state to IDLE.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertEquals("主播拒绝连麦", text(activity, R.id.live_tips));
        assertEquals(RTCRoomStatus.IDLE, activity.mMainViewModel.getMRtcStatus());
    }

    @Test
    public void aBusyAnchorEndsMyRequest() {
        LiveRoomActivity activity = openWithOther(2, "main");
        activity.findViewById(R.id.live_cohost).performClick();
        // busyVoiceChat addressed to ME ends the request: the busy tip shows, the state returns to
        // IDLE and no RTC room token is set.
        send(custom("busyVoiceChat", ME), 2);
        await(() -> text(activity, R.id.live_tips).equals("主播忙线"));
        assertEquals(RTCRoomStatus.IDLE, activity.mMainViewModel.getMRtcStatus());
        assertNull(activity.mMainViewModel.getMQnRoomToken().getValue());
    }

    @Test
    public void goodsAddedOnTheImageTextSocketAreRecommendedUntilDeleted() {
        LiveRoomActivity activity = open(4);
        // Two seconds let room 4's initial goods queue begin.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // room 4's goods 401 is recommended first, then the queue ends
        await(() -> text(activity, R.id.live_goods).startsWith("推荐商品: 土鸡蛋"));
        // Five more seconds run the queue out, leaving the goods text empty.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        await(() -> text(activity, R.id.live_goods).isEmpty());
        List<JsonObject> mine = new ArrayList<>();
        // A separate img_txt client is connected and awaited until bind_done arrives before
        // imageText sends through the last entry in clients.
        connect(4, "img_txt", mine);
        await(() -> has(mine, "bind_done"));
        // the anchor's console sends image-text data as plain JSON
        imageText("{\"action\":\"saveGoods\",\"dataList\":[{\"id\":402,\"name\":\"腊肉\",\"price\":\"88.00\",\"recommendSort\":1}]}");
        await(() -> text(activity, R.id.live_goods).equals("推荐商品: 腊肉 ¥88.00"));
        imageText("{\"action\":\"start_narrate\",\"id\":{\"id\":402}}");
        await(() -> activity.mMainViewModel.getMNarrateGoods().getValue() != null);
        // goods_delete comes before cancel_narrate, and the cancel must still report id 402 to the
        // view model.
        imageText("{\"action\":\"goods_delete\",\"id\":{\"id\":402}}");
        imageText("{\"action\":\"cancel_narrate\",\"id\":{\"id\":402}}");
        await(() -> Long.valueOf(402).equals(activity.mMainViewModel.getMCancelNarrateGoods().getValue()));
    }

    private void imageText(String data) {
        // Wraps the JSON text as the string data field of a unit_broadcast message, so the inner
        // JSON stays a string, not a nested object. The message is then sent through sendByBase64
        // on the last entry in clients.
        JsonObject message = new JsonObject();
        message.addProperty("type", "unit_broadcast");
        message.addProperty("data", data);
        clients.get(clients.size() - 1).sendByBase64(message.toString());
    }

    private static Comment comment(String id, int status, String content) {
        // Builds a Comment with only its id, status and content set.
        Comment comment = new Comment();
        comment.setId(id);
        comment.setStatus(status);
        comment.setContent(content);
        return comment;
    }
}
