// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video), a video player with no
// decoder (GSYBaseVideoPlayer keeps its state): it shows its thumb, start button, title, loading mark and
// progress bar for each state, and hides its controls dismissControlTime ms after a change (a tap shows them).
// getLayoutId() 0 builds its own views; a subclass's layout gets its views looked up by the ids thumb, start,
// title, back, fullscreen, layout_top, layout_bottom, loading, bottom_progressbar and lock_screen (any may lack).
// Start toggles play and pause; back leaves full screen; fullscreen enters or leaves it.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import moe.codeest.enviews.ENDownloadView;

public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;
    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected ImageView mLockScreen;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;
    protected boolean mNeedLockFull;
    protected int mDismissControlTime = 2500;
    private final Runnable dismissControl = this::clearControls;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    /** 0: the player builds its own views. */
    public int getLayoutId() {
        // GSYVideoPlayer's StandardGSYVideoPlayer returns its bundled layout resource here and
        // inflates it. This stub's 0 sends init to buildViews, which builds plain views in code.
        return 0;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        if (getLayoutId() == 0) {
            buildViews(context);
        } else {
            inflate(context, getLayoutId(), this);
            mThumbImageViewLayout = find("thumb");
            mStartButton = find("start");
            mTitleTextView = find("title");
            mBackButton = find("back");
            mFullscreenButton = find("fullscreen");
            mTopContainer = find("layout_top");
            mBottomContainer = find("layout_bottom");
            mLoadingProgressBar = find("loading");
            mBottomProgressBar = find("bottom_progressbar");
            mLockScreen = find("lock_screen");
        }
        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStart());
        }
        if (mBackButton != null) {
            mBackButton.setVisibility(mIfCurrentIsFullscreen ? VISIBLE : GONE);
            mBackButton.setOnClickListener(v -> {
                if (mIfCurrentIsFullscreen) {
                    onBackFullscreen();
                }
            });
        }
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(v -> {
                if (mIfCurrentIsFullscreen) {
                    onBackFullscreen();
                } else {
                    startWindowFullscreen(getContext(), true, true);
                }
            });
        }
        // A tap on the player only re-applies the current state. That shows its controls again and
        // restarts the hide timer. GSYVideoPlayer's tap toggles the controls, hiding them if they
        // show, and its drags seek and change volume and brightness. Here no drag does anything.
        setOnClickListener(v -> setStateAndUi(mCurrentState));
    }

    private <T extends View> T find(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private void buildViews(Context context) {
        int bar = dp(40);
        mThumbImageViewLayout = new RelativeLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0x80000000);
        mBackButton = placeholder(context, Color.WHITE, "tv_live2_back");
        top.addView(mBackButton);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setPadding(dp(8), 0, dp(8), 0);
        top.addView(mTitleTextView);
        mTopContainer = top;
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.TOP));
        TextView start = new TextView(context);
        start.setText("播放");
        start.setTextColor(Color.WHITE);
        start.setBackgroundColor(0xCC000000);
        start.setPadding(dp(16), dp(8), dp(16), dp(8));
        mStartButton = start;
        addView(start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoadingProgressBar = new ENDownloadView(context);
        mLoadingProgressBar.setVisibility(INVISIBLE);
        addView(mLoadingProgressBar, new LayoutParams(dp(28), dp(28), Gravity.CENTER));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x80000000);
        bottom.setVisibility(INVISIBLE);
        mFullscreenButton = placeholder(context, 0xFFFFC107, "tv_live2_fullscreen");
        bottom.addView(mFullscreenButton);
        mBottomContainer = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.BOTTOM));
        // This bar is never given progress, since nothing plays here. GSYVideoPlayer moves it with
        // the playing position while the controls are hidden.
        mBottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBottomProgressBar.setVisibility(INVISIBLE);
        addView(mBottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));
        mLockScreen = placeholder(context, Color.LTGRAY, null);
        mLockScreen.setVisibility(GONE);
        addView(mLockScreen, new LayoutParams(dp(24), dp(24), Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /** A solid square, or the app's art of that name (a word on a solid shape) where it has one. */
    private ImageView placeholder(Context context, int color, String art) {
        ImageView view = new ImageView(context);
        int id = art == null ? 0 : getResources().getIdentifier(art, "drawable", context.getPackageName());
        if (id != 0) {
            view.setImageResource(id);
        } else {
            view.setBackgroundColor(color);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(24), dp(24));
        params.setMargins(dp(8), 0, dp(8), 0);
        view.setLayoutParams(params);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        return super.setUp(url, cacheWithPlay, title);
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    private void clickStart() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume(false);
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        mHandler.removeCallbacks(dismissControl);
        switch (state) {
            case CURRENT_STATE_NORMAL: changeUiToNormal(); break;
            case CURRENT_STATE_PREPAREING: changeUiToPreparingShow(); break;
            case CURRENT_STATE_PLAYING: changeUiToPlayingShow(); break;
            case CURRENT_STATE_PLAYING_BUFFERING_START: changeUiToPlayingBufferingShow(); break;
            case CURRENT_STATE_PAUSE: changeUiToPauseShow(); break;
            case CURRENT_STATE_AUTO_COMPLETE: changeUiToCompleteShow(); break;
            case CURRENT_STATE_ERROR: changeUiToError(); break;
            default: break;
        }
        if (mDismissControlTime > 0) {
            mHandler.postDelayed(dismissControl, mDismissControlTime);
        }
    }

    private void clearControls() {
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING: changeUiToPrepareingClear(); break;
            case CURRENT_STATE_PLAYING: changeUiToClear(); break;
            case CURRENT_STATE_PLAYING_BUFFERING_START: changeUiToPlayingBufferingClear(); break;
            case CURRENT_STATE_AUTO_COMPLETE: changeUiToCompleteClear(); break;
            default: break;
        }
    }

    /** Shows each part with the given visibility (top, bottom, start, loading, thumb, bottom progress). */
    private void show(int top, int bottom, int start, int loading, int thumb, int bottomProgress) {
        setViewShowState(mTopContainer, top);
        setViewShowState(mBottomContainer, bottom);
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
        setViewShowState(mThumbImageViewLayout, thumb);
        setViewShowState(mBottomProgressBar, bottomProgress);
        // The lock button only changes visibility here and has no click handler. GSYVideoPlayer's
        // lock button locks and unlocks touch on the full-screen player.
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView loadingView = (ENDownloadView) mLoadingProgressBar;
            if (loading != VISIBLE) {
                loadingView.reset();
            } else if (loadingView.getCurrentState() == 0) {
                loadingView.start();
            }
        }
        updateStartImage();
    }

    protected void changeUiToNormal() {
        show(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToPreparingShow() {
        show(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        show(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPauseShow() {
        show(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        show(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToCompleteShow() {
        show(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
    }

    protected void changeUiToError() {
        show(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToClear() {
        show(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
    }

    protected void changeUiToPrepareingClear() {
        show(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, VISIBLE);
    }

    protected void changeUiToPlayingBufferingClear() {
        show(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
    }

    protected void changeUiToCompleteClear() {
        show(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** The start button reads 暂停 (pause) while playing, 播放 (play) otherwise, and is selected while playing. */
    protected void updateStartImage() {
        if (mStartButton == null) {
            return;
        }
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING;
        // This stub shows play or pause as text on a TextView start button. GSYVideoPlayer's
        // standard player switches the start button's icon instead.
        mStartButton.setSelected(playing);
        if (mStartButton instanceof TextView) {
            ((TextView) mStartButton).setText(playing ? "暂停" : "播放");
        }
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public void setThumbImageView(View view) {
        mThumbImageView = view;
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }
}
