/*
 * Draws a dial for an integer value on a 0..300 scale spread over 240 degrees. setVelocity stores
 * the value and redraws. onDraw rebuilds everything from the current size on each frame: three
 * equal coloured arcs, tick marks, a needle from the centre and the number as text. angleOf maps a
 * value to its angle on the dial and is the only place out-of-range values are clamped.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dial gauge for the magnetic reading: a 240-degree scale from 0 to 300 in three bands (below 100,
 * 100 to 200, above 200), a needle pointing at the current value and the value written under
 * the centre. Values outside the scale pin the needle to its end.
 */
public class DashboardView4 extends View {

    private static final int MAX = 300;
    /**
     * Angles follow Canvas, in degrees clockwise from 3 o'clock: 150 is lower left, and 150 + 240
     * = 390, that is 30, lower right, so the gap is at the bottom.
     */
    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;
    /**
     * One colour per band; each band takes an equal share of the sweep, 80 degrees or 100 units.
     */
    private static final int[] BAND_COLORS = {0xFF1CCC8C, 0xFFFFA726, 0xFFFF3B30};

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    /**
     * Stored as given, not clamped.
     */
    private int velocity;

    public DashboardView4(Context context) {
        this(context, null);
    }

    public DashboardView4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardView4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * density);
        tickPaint.setColor(0xFF999999);
        tickPaint.setStrokeWidth(density);
        needlePaint.setColor(0xFF333333);
        needlePaint.setStrokeWidth(3 * density);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getVelocity() {
        return velocity;
    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width given, 240 dp; the height then resolves to the same value, so the dial
            // is square unless the height is fixed.
            width = (int) (240 * density);
        }
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = arcPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Needs room for a stroke on both sides.
        if (size <= stroke * 2) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The arc stroke is centred on this radius, so its outer edge sits half a stroke inside
        // the content edge.
        float radius = size / 2f - stroke;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float bandSweep = SWEEP_ANGLE / BAND_COLORS.length;
        for (int i = 0; i < BAND_COLORS.length; i++) {
            arcPaint.setColor(BAND_COLORS[i]);
            canvas.drawArc(oval, START_ANGLE + i * bandSweep, bandSweep, false, arcPaint);
        }
        // A tick every 30 units, the long ones every 100.
        for (int v = 0; v <= MAX; v = Math.min(v / 30 * 30 + 30, v / 100 * 100 + 100)) {
            // The loop step takes whichever comes first, the next multiple of 30 or of 100, giving
            // 0, 30, 60, 90, 100, 120, 150, 180, 200, 210, 240, 270, 300; after 300 it yields 330
            // and the loop ends.
            double a = Math.toRadians(angleOf(v));
            // Ticks run inward from the arc's inner edge: 12 dp at multiples of 100 and at MAX, 6
            // dp otherwise.
            float inner = radius - stroke - (v % 100 == 0 || v == MAX ? 12 : 6) * density;
            float outer = radius - stroke;
            canvas.drawLine(cx + (float) (inner * Math.cos(a)), cy + (float) (inner * Math.sin(a)),
                    cx + (float) (outer * Math.cos(a)), cy + (float) (outer * Math.sin(a)), tickPaint);
        }
        double needle = Math.toRadians(angleOf(velocity));
        // The needle stops 16 dp short of the ticks' outer ends.
        float length = radius - stroke - 16 * density;
        canvas.drawLine(cx, cy, cx + (float) (length * Math.cos(needle)), cy + (float) (length * Math.sin(needle)),
                needlePaint);
        canvas.drawCircle(cx, cy, 4 * density, needlePaint);
        // The raw value is written, so a value outside 0..300 shows as is while the needle sits at
        // the scale's end; the text sits half a radius below the centre.
        canvas.drawText(String.valueOf(velocity), cx, cy + radius / 2, textPaint);
    }

    private static float angleOf(int value) {
        // Example: 150 gives 150 + 240 × 150 / 300 = 270 degrees, straight up; -20 is treated as 0
        // and 400 as 300.
        int clamped = Math.max(0, Math.min(MAX, value));
        return START_ANGLE + SWEEP_ANGLE * clamped / MAX;
    }
}
