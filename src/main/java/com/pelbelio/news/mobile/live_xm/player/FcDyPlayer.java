/*
 * Player view for the short-video pages, built on GSYVideoPlayer's standard player. setUrl puts a
 * Glide-loaded cover in front and prepares the source; startVideo starts playback again with the
 * source set earlier.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 短视频页的播放器: 整页播放, 封面为视频图
 */
public class FcDyPlayer extends StandardGSYVideoPlayer {

    public FcDyPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public FcDyPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FcDyPlayer(Context context) {
        super(context);
    }

    public boolean isEmptyUrl() {
        // mUrl is the source stored by setUp, so this is true until setUrl has run.
        return TextUtils.isEmpty(mUrl);
    }

    /**
     * 设置视频地址与封面
     */
    public void setUrl(String src, String cover) {
        // A new cover view is built on each call, so a reused player never shows the last video's
        // image.
        ImageView coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(cover).into(coverView);
        setThumbImageView(coverView);
        // GSY's setUp takes the url, a cache-while-playing flag and a title; here caching is on
        // and the title is empty.
        setUp(src, true, "");
    }

    /**
     * 用已有的地址重新播放
     */
    public void startVideo() {
        startPlayLogic();
    }
}
