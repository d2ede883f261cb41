/*
 * Draws five star outlines in equal cells across the padded width and fills each in gold in
 * proportion to the score, so 2.5 fills two stars and half of the third. setStar clamps the score
 * to 0..5 and redraws; the string form parses its argument, giving 0 for null or unparsable text.
 * When the view is clickable and enabled, a touch down or up maps the finger's x to the star under
 * it. That 1..5 value is stored in the class-wide starNum and shown.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars. Shows a score (setStar); when clickable the user taps a star to give 1..5, and the
 * last given score is read with the static getStarNum().
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    /** The score last given by a tap on any rating bar. */
    private static int starNum;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float star_value;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#FFB400"));
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        // Building a bar that is clickable at construction resets the shared score to 0, so
        // getStarNum reads 0 until a star is tapped.
        if (isClickable()) {
            starNum = 0;
        }
    }

    public static int getStarNum() {
        return starNum;
    }

    public void setStar(float value) {
        star_value = Math.max(0, Math.min(STAR_COUNT, value));
        invalidate();
    }

    public void setStar(String value) {
        try {
            setStar(value == null ? 0 : Float.parseFloat(value.trim()));
        } catch (NumberFormatException e) {
            setStar(0);
        }
    }

    public float getStar() {
        return star_value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 20 dp, and the wanted width is one square cell per star: a 20px-high
        // bar asks for 100px plus horizontal padding.
        int height = resolveSize((int) (20 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        int width = resolveSize(height * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
            float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
            // Truncation picks the cell: with 200px of padded width each cell is 40px, so x = 95
            // gives 2 + 1 = 3. Touches in the padding give values outside 1..5 that the next line
            // clamps.
            int value = (int) ((event.getX() - getPaddingLeft()) / cell) + 1;
            starNum = Math.max(1, Math.min(STAR_COUNT, value));
            setStar(starNum);
            // performClick runs only when the finger lifts, so click listeners fire once per tap
            // while the stars follow both down and up.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        // Each star spans 90% of the smaller of cell width and view height, which keeps it inside
        // its cell.
        float size = Math.min(cell, getHeight()) * 0.9f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            float cy = getHeight() / 2f;
            buildStar(cx, cy, size / 2f);
            canvas.drawPath(star, emptyPaint);
            // The share of star i to fill is the score minus i, kept in 0..1: with a score of 2.5,
            // star 2 gets 0.5 and star 3 gets 0.
            float fill = Math.max(0, Math.min(1, star_value - i));
            if (fill > 0) {
                int save = canvas.save();
                // Clipping to the left part of the star's bounding square and drawing the whole
                // gold star over the grey one gives a fill from the left. Restoring the save drops
                // the clip before the next star.
                canvas.clipRect(cx - size / 2f, 0, cx - size / 2f + size * fill, getHeight());
                canvas.drawPath(star, fillPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        star.reset();
        // Ten points alternate between the outer radius and an inner one at 40% of it, 36 degrees
        // apart, starting straight up. Sine is subtracted because screen y grows downward.
        float inner = radius * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? radius : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy - r * Math.sin(angle));
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
