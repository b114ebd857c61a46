// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (com.shuyu.gsyvideoplayer.video.base), a video player with no
// decoder: it keeps its url, title, tag, position, state and callback. startPlayLogic takes GSYVideoManager's
// device (releasing the player that held it), prepares, and reports onPrepared and plays on the next main-loop
// turn; an empty url ends in the error state. pause, resume and release come through GSYVideoManager.
// startWindowFullscreen puts a copy of the player, made through its (Context, Boolean) constructor, over its
// activity's content in landscape, holding the device in its place; onBackFullscreen on either player takes it
// away, hands its state back and reports onQuitFullscreen.
// States: 0 normal, 1 preparing, 2 playing, 3 buffering, 5 paused, 6 complete, 7 error.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected boolean mIfCurrentIsFullscreen;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected String mPlayTag = "";
    protected int mPlayPosition = -1;
    protected VideoAllCallBack mVideoAllCallBack;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable prepared = this::onPrepared;
    private GSYBaseVideoPlayer mSmallPlayer;
    private GSYBaseVideoPlayer mFullPlayer;

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
    }

    /** Sets the state; the standard player shows it. */
    protected void setStateAndUi(int state) {
        mCurrentState = state;
    }

    /**
     * cacheWithPlay is ignored and the url is only kept. GSYVideoPlayer uses cacheWithPlay to
     * cache the video while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title;
        if (GSYVideoManager.instance().getListener() != this) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        return true;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** The full-screen copy while it shows, else this player. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getListener() != null && manager.getListener() != this) {
            GSYVideoManager.releaseAllVideos();
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        mHandler.removeCallbacks(prepared);
        // No media is opened. One main-loop turn later the state moves to playing whatever the url
        // points at. GSYVideoPlayer reports onPrepared only once its engine has prepared the
        // stream, and goes to the error state if that fails.
        mHandler.post(prepared);
    }

    private void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * seek is ignored here, since no position is kept. GSYVideoPlayer seeks back to the paused
     * position when seek is true.
     */
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Released by GSYVideoManager: back to the normal state. */
    public void onVideoReset() {
        mHandler.removeCallbacks(prepared);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * actionBar and statusBar are ignored here, so the action bar and status bar stay as they are.
     * GSYVideoPlayer hides them for full screen.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        full.setId(GSYVideoManager.FULLSCREEN_ID);
        full.mUrl = mUrl;
        full.mTitle = mTitle;
        full.mPlayTag = mPlayTag;
        full.mPlayPosition = mPlayPosition;
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mSmallPlayer = this;
        mFullPlayer = full;
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (GSYVideoManager.instance().getListener() == this) {
            GSYVideoManager.instance().setListener(full);
        }
        full.setStateAndUi(mCurrentState);
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mHandler.removeCallbacks(prepared);
            full.mHandler.post(full.prepared);
        }
        return full;
    }

    public void onBackFullscreen() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        ViewGroup content = activity == null ? null : activity.findViewById(Window.ID_ANDROID_CONTENT);
        Object view = content == null ? null : content.findViewById(GSYVideoManager.FULLSCREEN_ID);
        if (!(view instanceof GSYBaseVideoPlayer) || ((GSYBaseVideoPlayer) view).mSmallPlayer == null) {
            return;
        }
        GSYBaseVideoPlayer full = (GSYBaseVideoPlayer) view;
        GSYBaseVideoPlayer small = full.mSmallPlayer;
        content.removeView(full);
        small.mFullPlayer = null;
        if (GSYVideoManager.instance().getListener() == full) {
            GSYVideoManager.instance().setListener(small);
        }
        small.setStateAndUi(full.mCurrentState);
        if (full.mCurrentState == CURRENT_STATE_PREPAREING) {
            full.mHandler.removeCallbacks(full.prepared);
            small.mHandler.post(small.prepared);
        }
        if (small.mVideoAllCallBack != null) {
            small.mVideoAllCallBack.onQuitFullscreen(small.mUrl, small.mTitle, small);
        }
    }
}
