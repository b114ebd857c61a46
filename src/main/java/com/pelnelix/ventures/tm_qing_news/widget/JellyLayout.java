/*
 * Lets its first child be dragged past either horizontal end, revealing an optional left or right
 * view. onInterceptTouchEvent takes a move only when the content cannot scroll further that way.
 * onTouchEvent then turns half the finger distance, capped at the max pull, into mPull. setPull
 * alone moves the content and side views and notifies the scroll listener. On release the reset
 * listener may keep the pull; otherwise it snaps back to 0.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 可拉过两端的容器: 内容 (布局里的子 View) 滚到头后继续拖动, 内容随手指移开, 露出左边或右边的 View.
 * 拖动时报告进度 (0..1) 与区域 (REGION_LEFT / REGION_RIGHT), 松手时先问 onResetListener, 再回弹
 */
public class JellyLayout extends FrameLayout {
    /**
     * A negative pull (finger moving left) reports REGION_RIGHT and a positive one REGION_LEFT.
     */
    public static final int REGION_NONE = 0, REGION_LEFT = 3, REGION_RIGHT = 4;
    // 拖动距离的一半为拉出的距离, 最多 MAX_PULL_DP
    private static final int MAX_PULL_DP = 80;

    private View mContent, mLeftView, mRightView;
    private Function1<JellyLayout, Unit> mOnScrollChanged;
    private Function1<JellyLayout, Boolean> mOnReset;
    private float mDownX;
    /**
     * Current offset in pixels, kept between -mMaxPull and mMaxPull; its sign picks the region.
     */
    private float mPull;
    private final int mMaxPull;

    public JellyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The max pull in pixels is also each side view's width; for example, 80 dp at density 3
        // gives 240 px.
        mMaxPull = (int) (MAX_PULL_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first inflated child is treated as content, so it must come first in the
        // layout.
        mContent = getChildAt(0);
    }

    public void setLeftView(View view) {
        mLeftView = replace(mLeftView, view);
    }

    public void setRightView(View view) {
        mRightView = replace(mRightView, view);
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        // Side views are as wide as the max pull and fill the height; each stays hidden until a
        // pull in its direction.
        addView(view, new LayoutParams(mMaxPull, LayoutParams.MATCH_PARENT));
        view.setVisibility(INVISIBLE);
        return view;
    }

    public void setOnScrollChangedListener(Function1<JellyLayout, Unit> listener) {
        mOnScrollChanged = listener;
    }

    public void setOnResetListener(Function1<JellyLayout, Boolean> listener) {
        mOnReset = listener;
    }

    public float getCurrProcess() {
        // Progress is |mPull| / mMaxPull, capped at 1: a 120 px pull with a 240 px max gives 0.5.
        return Math.min(1f, Math.abs(mPull) / mMaxPull);
    }

    public int getCurrRegion() {
        return mPull < 0 ? REGION_RIGHT : mPull > 0 ? REGION_LEFT : REGION_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the down position for the later move check and leaves the down event to the
        // children.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || mContent == null) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        // A left drag (dx < 0) is taken only when the content cannot scroll further right, and a
        // right drag only when it cannot scroll further left; dx 0 is never taken.
        return (dx < 0 && !mContent.canScrollHorizontally(1)) || (dx > 0 && !mContent.canScrollHorizontally(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger distance, clamped: a 600 px drag gives 300, clamped to 240 with
                // a 240 px max, and a -100 px drag gives -50.
                setPull(Math.max(-mMaxPull, Math.min(mMaxPull, (event.getX() - mDownX) / 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A true from the reset listener means it handled the release and the pull stays;
                // with no listener or false, the content jumps back to 0 without animation.
                if (mOnReset == null || !mOnReset.invoke(this)) {
                    setPull(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setPull(float pull) {
        mPull = pull;
        if (mContent != null) {
            mContent.setTranslationX(pull);
        }
        if (mRightView != null) {
            mRightView.setVisibility(pull < 0 ? VISIBLE : INVISIBLE);
            // The right view sits just past the right edge and slides in by |pull|: width 1000 and
            // pull -240 put its left edge at 760.
            mRightView.setTranslationX(getWidth() + pull);
        }
        if (mLeftView != null) {
            mLeftView.setVisibility(pull > 0 ? VISIBLE : INVISIBLE);
            // The left view starts one full max pull left of the edge: pull 240 brings it to 0,
            // and pull 120 leaves it half shown.
            mLeftView.setTranslationX(pull - mMaxPull);
        }
        // The listener fires on every change, including the reset to 0.
        if (mOnScrollChanged != null) {
            mOnScrollChanged.invoke(this);
        }
    }
}
