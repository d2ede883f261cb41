/*
 * Draws a stroked ring whose arc length follows an integer value kept between 0 and 100. setValue
 * clamps and stores the value, requests a redraw and calls the callback only when the stored value
 * actually changes. onDraw recomputes the ring geometry from the current size and padding on every
 * frame. Colours, stroke width, start angle and text format are plain setters that redraw.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress 0..100: a full background circle, the progress arc over it from the start angle
 * clockwise, and a round cap at the arc's head. With a text format set, the value is written in
 * the middle through String.format. Every value change is reported to the ProgressCallback, and
 * reaching 100 also reports completion.
 */
public class CircleProgress extends View {

    private static final int MAX = 100;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint capPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Square bounds for drawArc, rebuilt in every onDraw.
     */
    private final RectF oval = new RectF();
    /**
     * Stroke width in px, not dp.
     */
    private int strokeWidth = 8;
    private int startAngle = 270;
    /**
     * Current value, within 0..100 once set through setValue.
     */
    private int value;
    private String textFormat;
    private ProgressCallback progressCallback;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xFFFFFFFF);
        capPaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp converted to px with the font scale, so the text follows the user's font size
        // setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setCapColor(int color) {
        capPaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    /** In degrees, clockwise from 3 o'clock; 270 starts at the top. */
    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    /** Null writes no text. */
    public void setTextFormat(String textFormat) {
        this.textFormat = textFormat;
        invalidate();
    }

    public void setMonProgress(ProgressCallback callback) {
        this.progressCallback = callback;
    }

    /** Clamped to 0..100. */
    public void setValue(int value) {
        int clamped = Math.max(0, Math.min(MAX, value));
        // Compared after clamping, so 150 followed by 120 both store 100 and the second call
        // reports nothing.
        boolean changed = clamped != this.value;
        this.value = clamped;
        invalidate();
        if (changed && progressCallback != null) {
            progressCallback.onProgress(clamped);
            // onComplete follows onProgress(100), and only on the call that moves the value to
            // 100.
            if (clamped == MAX) {
                progressCallback.onComplete();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokeWidth / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Too small to fit a ring of this stroke width, so nothing is drawn.
        if (size <= strokeWidth) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on its path, so the radius loses half a stroke to keep the ring
        // inside the content area.
        float radius = size / 2f - half;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        circlePaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        // For example a value of 25 gives a 90 degree sweep.
        float sweep = 360f * value / MAX;
        if (sweep > 0) {
            canvas.drawArc(oval, startAngle, sweep, false, progressPaint);
            // End of the arc: from the default start of 270, a value of 25 puts the head at 360
            // degrees, the 3 o'clock point. A filled circle with a radius of half the stroke there
            // rounds off the arc's end.
            double head = Math.toRadians(startAngle + sweep);
            canvas.drawCircle((float) (cx + radius * Math.cos(head)), (float) (cy + radius * Math.sin(head)),
                    half, capPaint);
        }
        if (textFormat != null) {
            // String.format here uses the device's default locale, and the format must accept one
            // int. The baseline is moved down by half of ascent plus descent so the text is
            // centred vertically on cy.
            canvas.drawText(String.format(textFormat, value), cx,
                    cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    public interface ProgressCallback {
        void onProgress(int progress);

        void onComplete();
    }
}
