/*
 * A GSY video player for horizontal lists that adds a click hook, Glide-loaded covers and a title
 * that survives setUp. setTitle stores the title in mTitle, and setUp falls back to it when given
 * a null title.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 横滑列表里的小视频: 标题, 封面, 点一下交给 OnSingleTouchListener
 */
public class SimplePlayer extends StandardGSYVideoPlayer {
    /**
     * 封面的加载选项
     */
    public RequestOptions mOptions = new RequestOptions().centerCrop();

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    public SimplePlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SimplePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePlayer(Context context) {
        super(context);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        // Sets the click listener on the whole view, replacing any click listener set on it
        // before.
        setOnClickListener(v -> listener.onSingleTouch());
    }

    public void setCoverImg(String url) {
        // The cover loads only when the thumb view is an ImageView; otherwise the call does
        // nothing.
        if (getThumbImageView() instanceof ImageView) {
            Glide.with(this).load(url).apply(mOptions).into((ImageView) getThumbImageView());
        }
    }

    public void setTitle(String title) {
        // The title is stored even when the title view does not exist yet, so a later setUp can
        // still use it.
        mTitle = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    /**
     * GSYVideoOptionBuilder 不带标题, 保留 setTitle 的标题
     */
    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // A non-null title passed in still takes precedence over the stored one.
        return super.setUp(url, cacheWithPlay, title == null ? mTitle : title);
    }
}
