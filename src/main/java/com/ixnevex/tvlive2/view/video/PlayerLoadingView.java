/*
 * Shows a looping loading animation tinted with the app's theme colour. The constructor loads the
 * drawable resource, tints a mutated copy with ServerConfig's theme colour and sets it as the view
 * background. start() looks up the AnimationDrawable behind that background on first use and runs
 * it; stop() halts it. If the background is not an AnimationDrawable, both calls do nothing.
 */
package com.ixnevex.tvlive2.view.video;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ixnevex.tvlive2.ServerConfig;
import com.xw.tvlive2.R;

public class PlayerLoadingView extends AppCompatImageView {
    private int image_resouce = R.drawable.tv_live2_player_loading_resouce;//loading资源文件的id
    private AnimationDrawable animationDrawable;
    private int themeColor;

    public PlayerLoadingView(Context context) {
        this(context, null);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.themeColor = ServerConfig.getThemeColor(context);
        // mutate() gives this view its own drawable state, so the tint below does not change other
        // users of the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, image_resouce).mutate());
        DrawableCompat.setTint(drawable, themeColor);
        setBackgroundDrawable(drawable);
    }

    /**
     * 动画开始
     */
    public void start() {
        // The lookup happens once and is cached, so later background changes are not picked up by
        // start().
        if (animationDrawable == null) {
            animationDrawable = getAnimationDrawable(getBackground());
        }
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }


    /**
     * 动画停止
     */
    public void stop() {
        // Stopping only when running lets hideLoading call this freely, even before start() has
        // ever found an animation.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }


    }

    /**
     * 从给定的drawable（包装过）或者drawable本身获取AnimationDrawable
     */
    private AnimationDrawable getAnimationDrawable(Drawable drawable) {
        // DrawableCompat.wrap may return a wrapper or the drawable itself, and unwrap handles
        // both, so the AnimationDrawable is found either way.
        Drawable unwrapDrawable = DrawableCompat.unwrap(drawable);
        if (unwrapDrawable instanceof AnimationDrawable) {
            return (AnimationDrawable) unwrapDrawable;
        } else {
            return null;
        }
    }
}
