/*
 * Scrolls itself by a fixed step every 16 ms: horizontally when its layout manager scrolls that
 * way, otherwise vertically. start sets the step and schedules the self-repeating runnable only
 * once. stop and detaching from the window cancel it.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 随页面滚动而自行滚动的列表: start(dy) 以每帧 |dy| 像素沿自身方向滚动, stop() 停下
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long FRAME = 16;
    private int mStep;
    private boolean mRunning;
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            if (getLayoutManager() != null && getLayoutManager().canScrollHorizontally()) {
                scrollBy(mStep, 0);
            } else {
                scrollBy(0, mStep);
            }
            postDelayed(this, FRAME);
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(int dy) {
        // The step is at least 1 pixel: dy -5 or 5 gives 5, and dy 0 gives 1; calling start again
        // while running only changes the speed.
        mStep = Math.max(1, Math.abs(dy));
        if (!mRunning) {
            mRunning = true;
            postDelayed(mPoll, FRAME);
        }
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mPoll);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the runnable from rescheduling itself for a view that is off
        // screen.
        stop();
        super.onDetachedFromWindow();
    }
}
