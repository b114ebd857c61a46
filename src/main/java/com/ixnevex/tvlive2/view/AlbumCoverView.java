/*
 * An image view clipped to an oval that spins through an ObjectAnimator on its rotation property.
 * status mirrors the animation: start and resume set it to 1, and pause changes 1 to 2. getStatus
 * therefore tells a cover that never started (3) from a paused one (2).
 */
package com.ixnevex.tvlive2.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;

/**
 * 电台封面: 圆形, 播放时旋转. 状态: 3 未开始, 1 旋转中, 2 暂停
 */
public class AlbumCoverView extends AppCompatImageView {
    /**
     * The animator drives this view's rotation from 0 to 360 degrees on each repeat.
     */
    private final ObjectAnimator rotation = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
    private int status = 3;

    public AlbumCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One turn takes 20000 ms at a linear pace and repeats forever, which is a steady 18
        // degrees per second (360 divided by 20).
        rotation.setDuration(20000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        // The oval is recomputed from the view's current width and height whenever an outline is
        // needed, so a non-square view is clipped to an ellipse.
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
    }

    public int getStatus() {
        return status;
    }

    /**
     * start plays the animation from 0 degrees, even on a cover that had already turned.
     */
    public void start() {
        rotation.start();
        status = 1;
    }

    /**
     * resume continues from the angle where pause stopped, without going back to 0.
     */
    public void resume() {
        rotation.resume();
        status = 1;
    }

    public void pause() {
        // The guard keeps a cover in state 3 or 2 unchanged, so calling pause on a cover that was
        // never started does nothing.
        if (status == 1) {
            rotation.pause();
            status = 2;
        }
    }
}
