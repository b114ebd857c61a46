/*
 * A live room screen. An activity-scoped LiveRoomViewModel loads the room details, the status, the
 * recommended rooms and the swipe list. Each time details arrive for a different room, enterRoom
 * clears the private ViewModelStore, which ends the previous room's LiveMainViewModel, and makes a
 * fresh one. That view model's LiveData then feed comments, online users, notices, goods and tips
 * into text views. Vertical flings, caught in dispatchTouchEvent, ask mRoomViewModel to move to
 * the next or previous room.
 */
package com.ixnevex.fc.android.elive.ui;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.lifecycle.ViewModelStore;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevex.fc.android.elive.pojo.Comment;
import com.ixnevex.fc.android.elive.pojo.GiftWrap;
import com.ixnevex.fc.android.elive.pojo.LineUser;
import com.ixnevex.fc.android.elive.pojo.LineUserWrap;
import com.ixnevex.fc.android.elive.pojo.LiveRoom;
import com.ixnevex.fc.android.elive.pojo.RoomDetails;
import com.ixnevex.fc.android.elive.rtc.RTCRoomStatus;
import com.ixnevex.fc.android.elive.utils.LiveConfiger;
import com.ixnevex.fc.android.elive.view.gallery.Direction;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.base.TMActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间: the room whose id the extra {@link #EXTRA_ROOM_ID} (long) gives, opened by {@link #start}. Swiping up or
 * down goes to the next or previous room of the swipe list.
 */
public class LiveRoomActivity extends TMActivity {
    public static final String EXTRA_ROOM_ID = "room_id";

    /**
     * Activity-scoped, so it lasts across room changes and holds the current room id and the swipe
     * position.
     */
    LiveRoomViewModel mRoomViewModel;
    /** the current room's view model, made anew for each room */
    LiveMainViewModel mMainViewModel;
    /**
     * A store of this activity's own: clear() ends just the room view model, running its
     * onCleared, while the activity goes on.
     */
    private final ViewModelStore mMainStore = new ViewModelStore();
    /**
     * The comment lines on screen; showComments rebuilds the text from this list after each
     * change.
     */
    private final List<Comment> mComments = new ArrayList<>();
    /**
     * Counts gift taps to cycle through the gift list: with 3 gifts, taps 0, 1, 2 and 3 send gifts
     * 0, 1, 2 and then 0 again.
     */
    private int mGiftIndex;
    private GestureDetector mGesture;

    public static void start(Context context, long roomId) {
        Intent intent = new Intent(context, LiveRoomActivity.class).putExtra(EXTRA_ROOM_ID, roomId);
        // A context that is not an Activity has no task to join, so starting from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
        mRoomViewModel = ViewModelProviders.of(this).get(LiveRoomViewModel.class);
        mRoomViewModel.getMRoomDetails().observe(this, details -> {
            // Null details are ignored, so the screen keeps the last room it showed.
            if (details != null) {
                showRoom(details);
            }
        });
        mRoomViewModel.getMLiveStatus().observe(this, this::showStatus);
        mRoomViewModel.getMRecommendRoomList().observe(this, rooms -> {
            List<String> titles = new ArrayList<>();
            // A null list counts as empty and clears the text. Titles are joined with 、, so ["A",
            // "B"] gives "A、B".
            for (LiveRoom room : rooms == null ? new ArrayList<LiveRoom>() : rooms) {
                titles.add(room.getTitle());
            }
            text(R.id.live_recommend).setText(titles.isEmpty() ? "" : getString(R.string.live_recommend, TextUtils.join("、", titles)));
        });
        for (int id : new int[]{R.id.live_send, R.id.live_like, R.id.live_gift, R.id.live_buy, R.id.live_cohost}) {
            findViewById(id).setOnClickListener(this);
        }
        mGesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Negative velocityY means a fling upward, which goes to the next room. For
                // example, vx = 100 and vy = -800 gives Next.
                Direction direction = velocityY < 0 ? Direction.Next : Direction.Prev;
                // Flings that are more sideways than vertical, or that go past the end of the
                // list, return false, so the touch is handled as usual.
                if (Math.abs(velocityY) <= Math.abs(velocityX) || !mRoomViewModel.canSlideTo(direction)) {
                    return false;
                }
                mRoomViewModel.slideComplete(direction);
                return true;
            }
        });
        // If the extra is missing, this reads 0.
        long roomId = getIntent().getLongExtra(EXTRA_ROOM_ID, 0);
        // the swipe list starts at this room
        mRoomViewModel.setMPlateLiveId(roomId);
        // The observers above are already registered, so the details this loads go to showRoom.
        mRoomViewModel.toOtherRoom(roomId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passes the detector first; only a fling it handles keeps the event from
        // reaching the views.
        return mGesture.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        LiveMainViewModel vm = mMainViewModel;
        // Taps before the first room has been entered do nothing.
        if (vm == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.live_send) {
            // The input is cleared only when mSendComment reports success.
            vm.sendComment(((EditText) findViewById(R.id.live_comment_input)).getText().toString());
        } else if (id == R.id.live_like) {
            vm.sendLike();
        } else if (id == R.id.live_gift) {
            // With no config loaded or an empty gift list, nothing is sent.
            List<GiftWrap.Gift> gifts = LiveConfiger.INSTANCE.getMConfig() == null ? null : LiveConfiger.INSTANCE.getMConfig().getGiftList();
            if (gifts != null && !gifts.isEmpty()) {
                GiftWrap gift = new GiftWrap();
                gift.setGift(gifts.get(mGiftIndex++ % gifts.size()));
                vm.sendGift(gift);
            }
        } else if (id == R.id.live_buy) {
            vm.sendBuy();
        } else if (id == R.id.live_cohost && vm.getMRtcStatus() == RTCRoomStatus.IDLE) {
            vm.applyForRtc();
            text(R.id.live_tips).setText(R.string.live_rtc_wait);
        }
    }

    private void showRoom(RoomDetails details) {
        text(R.id.live_title).setText(details.getTitle());
        showStatus(details.getStatus());
        // Details for the same room only refresh the title and status. Only a new room id tears
        // down the room view model and builds it again.
        if (mMainViewModel == null || mMainViewModel.getMRoomId() != mRoomViewModel.getMRoomId()) {
            enterRoom(details);
        }
    }

    private void showStatus(Integer status) {
        String[] names = getResources().getStringArray(R.array.live_status);
        // A null or out-of-range status shows nothing; status 1 shows names[1].
        text(R.id.live_status).setText(status != null && status >= 0 && status < names.length ? names[status] : "");
    }

    /** Leaves the room before (its sockets and timers) and joins this one. */
    private void enterRoom(RoomDetails details) {
        // Clearing first runs the old room's onCleared and empties the store, so the provider
        // below creates a new LiveMainViewModel instead of returning the old one.
        mMainStore.clear();
        mComments.clear();
        showComments();
        // Texts left from the previous room are blanked until the new room sends its own.
        for (int id : new int[]{R.id.live_online, R.id.live_recommend, R.id.live_notice, R.id.live_tips}) {
            text(id).setText("");
        }
        text(R.id.live_goods).setVisibility(View.GONE);
        LiveMainViewModel vm = new ViewModelProvider(mMainStore, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(LiveMainViewModel.class);
        mMainViewModel = vm;
        // A null matrixId is passed as 0, and null flags as false.
        vm.initEnv(mRoomViewModel.getMRoomId(), details.getMatrixId() == null ? 0 : details.getMatrixId(),
                Boolean.TRUE.equals(details.getShowOnline()), Boolean.TRUE.equals(details.getHaveGoods()));
        String guest = getString(R.string.live_guest);
        vm.getMCommentList().observe(this, list -> {
            mComments.clear();
            if (list != null) {
                mComments.addAll(list);
            }
            showComments();
        });
        vm.getMAddComment().observe(this, comment -> {
            mComments.add(comment);
            showComments();
        });
        vm.getMDeleteComment().observe(this, id -> {
            // The loop runs over a copy so that removing items does not break it. Every comment
            // with that id is removed.
            for (Comment comment : new ArrayList<>(mComments)) {
                if (TextUtils.equals(comment.getId(), id)) {
                    mComments.remove(comment);
                }
            }
            showComments();
        });
        vm.getMSendComment().observe(this, sent -> {
            EditText input = findViewById(R.id.live_comment_input);
            if (Boolean.TRUE.equals(sent)) {
                // the others get it over the socket; here it is added at once
                Comment comment = new Comment();
                comment.setContent(input.getText().toString());
                mComments.add(comment);
                showComments();
                input.setText("");
            } else {
                Toast.makeText(this, R.string.live_comment_failed, Toast.LENGTH_SHORT).show();
            }
        });
        vm.getMOnlineUserWrap().observe(this, wrap -> showOnline(wrap, guest));
        vm.getMLikeHeart().observe(this, like -> notice(getString(R.string.live_liked)));
        // A null sender shows as the guest name, and a null count as 1.
        vm.getMGift().observe(this, gift -> notice(getString(R.string.live_gift_notice,
                gift.getFromUserName() == null ? guest : gift.getFromUserName(), gift.getNum() == null ? 1 : gift.getNum())));
        // the svga animation is a renderer's: named here
        vm.getMSvgaGift().observe(this, svga -> notice(getString(R.string.live_svga_notice, svga)));
        vm.getMUserBuy().observe(this, name -> notice(getString(R.string.live_buy_notice, name == null ? guest : name)));
        vm.getMUserWelcome().observe(this, user -> notice(getString(R.string.live_welcome,
                user.getUserName() == null ? guest : user.getUserName())));
        vm.getMShowRecommendGoods().observe(this, goods -> {
            // A null goods item hides the goods line.
            text(R.id.live_goods).setVisibility(goods == null ? View.GONE : View.VISIBLE);
            text(R.id.live_goods).setText(goods == null ? "" : getString(R.string.live_goods, goods.getName(), goods.getPrice()));
        });
        vm.getMShowTips().observe(this, tips -> text(R.id.live_tips).setText(tips));
        // 连麦: the RTC media is a device's, not joined here; co-hosting keeps the viewer in the room
        vm.getMQnRoomToken().observe(this, token -> mRoomViewModel.setMInRtc(token != null));
    }

    private void showComments() {
        List<String> lines = new ArrayList<>();
        for (Comment comment : mComments) {
            lines.add(comment.getContent() == null ? "" : comment.getContent());
        }
        text(R.id.live_comments).setText(TextUtils.join("\n", lines));
    }

    private void showOnline(LineUserWrap wrap, String guest) {
        List<String> names = new ArrayList<>();
        if (wrap != null && wrap.getData() != null) {
            for (LineUser user : wrap.getData()) {
                names.add(user.getUserName() == null ? guest : user.getUserName());
            }
        }
        // Falls back to the number of names listed when the server gives no total; for example, a
        // null total with 3 names shows 3.
        int total = wrap != null && wrap.getTotal() != null ? wrap.getTotal() : names.size();
        text(R.id.live_online).setText(getString(R.string.live_online, total, TextUtils.join("、", names)));
    }

    private void notice(String message) {
        text(R.id.live_notice).setText(message);
    }

    private TextView text(int id) {
        return findViewById(id);
    }

    @Override
    protected void onDestroy() {
        // Ends the last room view model. The store belongs to this instance, so an activity
        // recreated after rotation builds a new room view model when details are delivered again.
        mMainStore.clear();
        super.onDestroy();
    }
}
