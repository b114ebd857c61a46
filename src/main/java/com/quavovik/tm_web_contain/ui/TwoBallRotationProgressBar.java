/*
 * Draws two balls at opposite ends of a circular orbit and animates them. Each frame advances the
 * angle by 6 degrees and asks for another frame while the view is attached.
 */
package com.quavovik.tm_web_contain.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 加载动画: 两个小球绕中心旋转
 */
public class TwoBallRotationProgressBar extends View {
    private static final int SIZE_DP = 40;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mAngle;

    public TwoBallRotationProgressBar(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests a 40dp square, which is 120px at density 3, but resolveSize lets an exact or
        // smaller parent limit win.
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ball radius is a quarter of the half-size, and the orbit leaves room for the ball.
        // For a 120px view the radius is 15 and the orbit 45, so each ball just reaches the edge.
        float radius = Math.min(cx, cy) / 4f;
        float orbit = Math.min(cx, cy) - radius;
        double rad = Math.toRadians(mAngle);
        float dx = (float) (orbit * Math.cos(rad));
        float dy = (float) (orbit * Math.sin(rad));
        mPaint.setColor(Color.parseColor("#FF4081"));
        canvas.drawCircle(cx + dx, cy + dy, radius, mPaint);
        mPaint.setColor(Color.parseColor("#3F51B5"));
        // The second ball uses the negated offset, which keeps it diametrically opposite the
        // first.
        canvas.drawCircle(cx - dx, cy - dy, radius, mPaint);
        // At 6 degrees a frame, a full turn takes 60 frames, and the modulo keeps the angle within
        // 0 to 354.
        mAngle = (mAngle + 6) % 360;
        // The redraw loop stops once the view is detached, and it restarts only when something
        // else invalidates the view.
        if (isAttachedToWindow()) {
            postInvalidateOnAnimation();
        }
    }
}
