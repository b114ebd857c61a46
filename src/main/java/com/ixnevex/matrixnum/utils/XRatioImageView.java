/*
 * An ImageView that, once a positive ratio is set, forces its height to its width divided by that
 * ratio. With the default ratio of 0, it measures like a plain ImageView.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height is its width divided by a ratio (width : height).
 */
public class XRatioImageView extends ImageView {
    private float ratio;

    public XRatioImageView(Context context) {
        super(context);
    }

    public XRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes the new ratio take effect on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 900 with ratio 1.5 gives an exact height of 600. Fractions are
            // truncated.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
