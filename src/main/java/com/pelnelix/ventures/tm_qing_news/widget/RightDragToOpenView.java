/*
 * Draws the right-side pull-out of a JellyLayout as a light grey rounded bar. The bar's width is
 * the view width times the progress. Its vertical text switches once progress passes OPEN_PROCESS.
 * The owner feeds progress through setProcess, which triggers a redraw.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * JellyLayout 右边拉出的 "更多": 随进度变宽的灰色圆角块, 拉够时文字变为 "释放查看"
 */
public class RightDragToOpenView extends View {
    // 与 PlayerHorizontalBinder 松手时打开更多的进度相同
    private static final float OPEN_PROCESS = 0.07f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProcess;

    public RightDragToOpenView(Context context) {
        super(context);
        // 12 sp converted to pixels with the font scale, so the text follows the user's font size
        // setting.
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProcess(float process) {
        mProcess = process;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: view width 240 and progress 0.5 give a 120 px bar with corner radius 60, fully
        // rounded ends.
        float width = getWidth() * mProcess;
        mRect.set(0, 0, width, getHeight());
        mPaint.setColor(Color.parseColor("#EFEFEF"));
        canvas.drawRoundRect(mRect, width / 2, width / 2, mPaint);
        mPaint.setColor(Color.parseColor("#666666"));
        String text = mProcess > OPEN_PROCESS ? "释放查看" : "更多";
        float y = getHeight() / 2f;
        // One character per line, centred on the bar: with two characters the baselines sit at
        // mid-height minus 0.2 and plus 0.8 text sizes.
        for (int i = 0; i < text.length(); i++) {
            // 竖排
            canvas.drawText(text.substring(i, i + 1), width / 2, y + (i - text.length() / 2f + 0.8f) * mPaint.getTextSize(), mPaint);
        }
    }
}
