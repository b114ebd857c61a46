/*
 * Live TV player built on StandardGSYVideoPlayer. setParams turns one channel record into up to
 * three playable streams, a cover URL and the visibility of the sharpness button. playVideo() and
 * the sharpness popup both end in playVideo(url), which releases every managed player and starts
 * the chosen stream. The changeUiTo* overrides run the custom PlayerLoadingView alongside the base
 * UI states, keep the static ServerConfig.tvPlayerIsPlaying flag in step, pause the music player
 * when video plays and report errors to the state listener. setParams must run before playVideo()
 * or the share button is used, since both read tvData without a null check.
 */
package com.ixnevex.tvlive2.view.video;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.StreamAdapter;
import com.ixnevex.tvlive2.data.SharpnessData;
import com.ixnevex.tvlive2.data.TvShowData;
import com.ixnevex.tvlive2.view.callback.TvPlayerStateListener;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

import moe.codeest.enviews.ENDownloadView;

/**
 * 直播播放器
 */
public class TvPlayer extends StandardGSYVideoPlayer {
    private StreamAdapter streamAdapter;
    /**
     * Rebuilt by setParams in the order standard, HD, full HD. The popup's adapter holds this same
     * list, so later rebuilds show up after notifyDataSetChanged.
     */
    private List<SharpnessData> sharpnessList = new ArrayList<>();
    private TvShowData.ListBean tvData;
    /**
     * Created on the first sharpness click and reused after that.
     */
    private PopupWindow popupWindow;
    private TextView tvSharpness;
    private ImageView imageShare;
    private LinearLayout linearTime;
    private PlayerLoadingView loadingView;
    private TvPlayerStateListener stateListener;
    /**
     * Only guards the cover load in changeUiToNormal; while it is null, no cover is loaded.
     */
    private Activity activity;
    private String coverUrl;
    private boolean isVR;

    public TvPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public TvPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TvPlayer(Context context) {
        super(context);
    }

    public void setStateListener(TvPlayerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tv_live2_palyer_layout;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void init(Context context) {
        super.init(context);
        tvSharpness = findViewById(R.id.tv_sharpness);
        imageShare = findViewById(R.id.image_share);
        linearTime = findViewById(R.id.linear_time);
        loadingView = findViewById(R.id.loading_constom);
        tvSharpness.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            // The popup opens only when there are at least two streams to choose from.
            if (!sharpnessList.isEmpty() && sharpnessList.size() > 1) {
                showPopupWindow();
            }
        });
        imageShare.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            TMLinkShare tmLinkShare = new TMLinkShare();
            // tvData must already be set by setParams, otherwise this throws NullPointerException.
            tmLinkShare.setTitle(tvData.getTv_name());
            // Uses the current programme name when there is one, otherwise the channel name.
            tmLinkShare.setDescription(!TextUtils.isEmpty(tvData.getNow_tv_program_name()) ? tvData.getNow_tv_program_name() : tvData.getTv_name());
            tmLinkShare.setThumb(tvData.getM3u8_img());
            tmLinkShare.setUrl(tvData.getShare_url());
            UITools.share(mContext, tmLinkShare, () -> {
            });
        });
    }

    /**
     * 显示动画Loading;
     */
    private void showLoading() {
        // Stopping first means a running animation is halted before start is called again.
        hideLoading();
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
            loadingView.start();
        }
    }

    /**
     * 隐藏动画Loading;
     */
    private void hideLoading() {
        if (loadingView != null) {
            // INVISIBLE keeps the view's layout space, so showing it again does not shift the
            // layout.
            loadingView.setVisibility(INVISIBLE);
            loadingView.stop();
        }
    }

    /**
     * 设置bottom进度条的显示
     */
    public void setSeekBarShow(boolean show) {
        // Needs init to have found linear_time, otherwise linearTime is null.
        linearTime.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * 显示竖屏返回按钮
     */
    public void showBackIcon() {
        ImageView backView = getBackButton();
        if (backView != null) {
            // The back button is shown only in fullscreen and is GONE in the normal inline view.
            backView.setVisibility(mIfCurrentIsFullscreen ? VISIBLE : GONE);
        }
    }


    /**
     * 封面和清晰度数据传递
     *
     * @param isVR   为true时不显示清晰度切换
     */
    public void setParams(TvShowData.ListBean tvData, boolean isVR) {
        this.tvData = tvData;
        this.isVR = isVR;
        // A null record still clears tvData and isVR, but keeps the old cover, stream list and
        // button state.
        if (tvData != null) {
            // Prefers the m3u8 image for the cover and falls back to img when it is empty.
            coverUrl = (!TextUtils.isEmpty(tvData.getM3u8_img()) ? tvData.getM3u8_img() : tvData.getImg());
            sharpnessList.clear();
            // Streams with an empty URL are skipped. For example, non-empty m3u8 and hd_m3u8 with
            // an empty fhd_m3u8 give two entries, and the button shows the first stream's key.
            if (!TextUtils.isEmpty(tvData.getM3u8())) {
                sharpnessList.add(new SharpnessData(tvData.getStream_key(), tvData.getM3u8()));
            }
            if (!TextUtils.isEmpty(tvData.getHd_m3u8())) {
                sharpnessList.add(new SharpnessData(tvData.getStream_hd_key(), tvData.getHd_m3u8()));
            }
            if (!TextUtils.isEmpty(tvData.getFhd_m3u8())) {
                sharpnessList.add(new SharpnessData(tvData.getStream_fhd_key(), tvData.getFhd_m3u8()));
            }
            // With fewer than two streams there is nothing to switch to. VR playback hides the
            // button whatever the count.
            if (sharpnessList.size() < 2 || isVR) {
                tvSharpness.setVisibility(GONE);
            } else {
                tvSharpness.setText(sharpnessList.get(0).getStreamKey());
                tvSharpness.setVisibility(VISIBLE);
            }
        }
    }

    public boolean getScreenState() {
        // True when this instance is fullscreen, or when getCurrentPlayer returns a different
        // instance.
        return mIfCurrentIsFullscreen || getCurrentPlayer() != this;
    }

    public void playVideo() {
        // Plays m3u8 when it is non-empty, otherwise falls back to the plain url.
        playVideo(TextUtils.isEmpty(tvData.getM3u8()) ? tvData.getUrl() : tvData.getM3u8());
    }

    public void playVideo(String url) {
        // Releasing all videos first leaves one stream playing across the shared GSYVideoManager.
        GSYVideoManager.releaseAllVideos();
        VideoOptionModel videoOptionModel = new VideoOptionModel(1, "dns_cache_clear", 1);
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(videoOptionModel);
        // Replaces the manager's option list with this single option before setUp, so the new
        // playback starts with it.
        GSYVideoManager.instance().setOptionModelList(list);
        // No caching and no title; startPlayLogic then begins loading the stream.
        setUp(url, false, null);
        startPlayLogic();
    }

    private void showPopupWindow() {
        // The item click listener indexes sharpnessList directly. It updates the label, restarts
        // playback on that stream's URL and closes the popup.
        if (null == popupWindow) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tv_live2_stream_popup_layout, null);
            ListView listView = view.findViewById(R.id.popup_listView);
            streamAdapter = new StreamAdapter(sharpnessList, mContext);
            listView.setAdapter(streamAdapter);
            listView.setOnItemClickListener((parent, itemView, position, id) -> {
                tvSharpness.setText(sharpnessList.get(position).getStreamKey());
                playVideo(sharpnessList.get(position).getM3u8());
                popupWindow.dismiss();
            });
            // The width is fixed when the popup is created, from the widest item at that time.
            popupWindow = new PopupWindow(view, measureContentWidth(streamAdapter, mContext),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            // Focusable together with outside-touchable lets a touch outside the popup dismiss it.
            popupWindow.setFocusable(true);
        }
        // Refreshes the list because setParams may have rebuilt the shared list since the popup
        // was created.
        streamAdapter.notifyDataSetChanged();
        popupWindow.showAsDropDown(tvSharpness, -10, 10, Gravity.RIGHT);
    }

    /**
     * Measures each item with UNSPECIFIED specs and returns the largest width, or 0 for an empty
     * adapter. A view is reused as convertView until the item view type changes.
     */
    public static int measureContentWidth(StreamAdapter listAdapter, Context mContext) {
        int mMaxWidth = 0;
        View itemView = null;
        int itemType = 0;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = listAdapter.getCount();
        FrameLayout mMeasureParent = null;
        for (int i = 0; i < count; i++) {
            final int positionType = listAdapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            // The parent is created only when there is at least one item, so getView has a
            // ViewGroup to inflate against.
            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(mContext);
            }
            itemView = listAdapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            final int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > mMaxWidth) {
                mMaxWidth = itemWidth;
            }
        }
        return mMaxWidth;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // If the base class returns a TvPlayer for the fullscreen view, it gets the same channel
        // and VR flag. Its sharpness button and cover then match this player.
        GSYBaseVideoPlayer sampleCoverVideo = super.startWindowFullscreen(context, actionBar, statusBar);
        if (sampleCoverVideo instanceof TvPlayer) {
            cloneMyParam((TvPlayer) sampleCoverVideo);
        }
        return sampleCoverVideo;
    }

    private void cloneMyParam(TvPlayer tvPlayer) {
        tvPlayer.setParams(tvData, isVR);
    }

    /**
     * 还原常态页面UI
     */
    @Override
    protected void changeUiToNormal() {
        // Normal state: the custom loading stops, and the start button and thumbnail show. The
        // lock icon shows only in fullscreen with mNeedLockFull set.
        hideLoading();
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        setViewShowState(mBottomProgressBar, View.VISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ?
                View.VISIBLE : View.GONE);

        updateStartImage();

        // Resets the download-style progress view so it can start again in the next preparing
        // state.
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        ImageView imageView = (ImageView) getThumbImageView();
        // Glide refuses loads for a destroyed activity, so the cover is loaded only while the
        // activity is set and alive.
        if (imageView != null && activity != null && !activity.isDestroyed()) {
            Glide.with(activity).load(coverUrl).into(imageView);
            setThumbImageView(imageView);
        }
    }

    /**
     * 点击初始化时中间显示的UI
     */
    @Override
    protected void changeUiToPreparingShow() {
        // While preparing, the custom loading runs alongside mLoadingProgressBar.
        showLoading();
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        setViewShowState(mBottomProgressBar, View.VISIBLE);
        setViewShowState(mLockScreen, View.GONE);

        // The ENDownloadView animation starts only when its current state is 0, so an animation
        // already in progress is not restarted.
        if (mLoadingProgressBar instanceof ENDownloadView &&
                ((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0) {
            ((ENDownloadView) mLoadingProgressBar).start();
        }
    }


    /**
     * 点击清晰度以后的状态显示UI
     */
    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        // Clear states hide the loading, and buffering states show it.
        hideLoading();
    }

    /**
     * 点击准备时中间显示处理清晰度逻辑时的UI
     */
    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        hideLoading();
    }

    /**
     * 点击播放时，中间显示的UI
     */
    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        showLoading();
    }

    /**
     * 播放完成时候，中间显示的UI
     */
    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        hideLoading();
    }

    /**
     * 播放动画状态显示的UI 播放中。。。
     */
    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        hideLoading();
        // Background music is paused only when the player is initialised, its service is running
        // and it is playing, so its audio does not overlap the TV stream.
        if (MusicPlayer.isInitialize()) {
            if (MusicPlayer.getInstance().isRunningPlayService()) {
                if (MusicPlayer.getInstance().isPlaying()) {
                    MusicPlayer.getInstance().pause();
                }
            }
        }
        setViewShowState(mBottomProgressBar, VISIBLE);
        // This static flag is true while playing. Pause and complete set it to false, and error
        // leaves it unchanged.
        ServerConfig.tvPlayerIsPlaying = true;
    }

    /**
     * 播放动画状态显示的UI 暂停中。。。
     */
    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        hideLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
        ServerConfig.tvPlayerIsPlaying = false;
    }

    /**
     * 状态显示的UI
     */
    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        showLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    /**
     * 显示播放完成 ，停止中,
     */
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        hideLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
        ServerConfig.tvPlayerIsPlaying = false;
    }

    /**
     * 播放出错时的状态
     */
    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        hideLoading();
        // On error the bottom progress bar is hidden and the listener, if set, gets onError.
        setViewShowState(mBottomProgressBar, View.INVISIBLE);
        Log.d("info", "========电视播放错误=====");
        if (stateListener != null) {
            stateListener.onError();
        }
    }


}
