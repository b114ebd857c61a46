// Stand-in for ENViews' ENDownloadView (moe.codeest.enviews), a player's loading mark: a ring that start() fills
// and reset() empties. getCurrentState() is 0 before start and 1 after.
package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ENDownloadView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentState;

    public ENDownloadView(Context context) {
        this(context, null);
    }

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * The state and the drawing switch at once here with no animation, unlike ENViews, whose view
     * animates after start().
     */
    public void start() {
        currentState = 1;
        invalidate();
    }

    public void reset() {
        currentState = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(currentState == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
        float radius = Math.min(getWidth(), getHeight()) / 2f - 4;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.max(radius, 0), paint);
    }
}
