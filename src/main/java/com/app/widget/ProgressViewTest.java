/*
 * Draws a track and a filled bar over it, both as rounded rectangles inside the padding; each
 * setter stores its count and redraws.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded level bar: the filled share is current / max (empty when max is not above zero, full
 * when current reaches max).
 */
public class ProgressViewTest extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Pixels per dp, read once to size the bar.
     */
    private final float density;
    private float maxCount;
    private float currentCount;

    public ProgressViewTest(Context context) {
        this(context, null);
    }

    public ProgressViewTest(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressViewTest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(0xFFEEEEEE);
        progressPaint.setColor(0xFFFFB300);
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 6 dp plus vertical padding, so at density 2 with no padding the bar wants 12
        // px; the width is whatever the parent offers.
        int wanted = (int) (6 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the height as radius gives fully round ends.
        float corner = (bottom - top) / 2;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, corner, corner, backgroundPaint);
        // Clamped to 0..1: current 30 of max 120 gives 0.25, so a 400 px track fills 100 px; a
        // count above max fills it and a negative one shows nothing.
        float share = maxCount > 0 ? Math.max(0f, Math.min(1f, currentCount / maxCount)) : 0f;
        if (share > 0) {
            rect.set(left, top, left + (right - left) * share, bottom);
            canvas.drawRoundRect(rect, corner, corner, progressPaint);
        }
    }
}
