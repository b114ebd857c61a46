/*
 * An ImageView whose height is its measured width divided by a ratio; with a ratio of 0 or below,
 * normal measurement stands.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽高比 (宽/高) 定高的图片
 */
public class RatioImageView extends ImageView {
    private float mRatio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param ratio 宽/高, 如 16:9 为 1.78; 0 时按图片自身的大小
     */
    public void setRatio(float ratio) {
        // Layout is requested only when the ratio actually changes, so rebinding the same value
        // costs nothing.
        if (mRatio != ratio) {
            mRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatio > 0) {
            int width = getMeasuredWidth();
            // Example: width 1080 with ratio 1.78 gives 606.7, truncated to a height of 606.
            setMeasuredDimension(width, (int) (width / mRatio));
        }
    }
}
