/*
 * Draws the image through a clip path, a circle by default or a rounded rectangle after
 * setCornerRadius, then strokes an optional border over it. Radii and border width are stored in
 * px after dp conversion. Every setter calls invalidate, so onDraw rebuilds the path from the
 * current size on the next frame. Clipping happens inside a canvas save/restore pair, so the
 * border drawn afterwards is not cut by the clip.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView cut to a circle, or to a rounded rectangle once corner radii are set, with an
 * optional border. The two-number setters all take the corner radii (x, y) in dp.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Reused by every onDraw call and reset before each rebuild, so shapes from earlier frames do
     * not pile up.
     */
    private final Path clipPath = new Path();
    /**
     * Border rectangle, inset by half the border width; only the rounded-rectangle border uses it.
     */
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Corner radii in px; negative means a full circle. */
    private float radiusX = -1;
    private float radiusY = -1;
    private int borderColor = Color.TRANSPARENT;
    /**
     * Border stroke width in px; zero by default, which makes onDraw skip the border.
     */
    private float borderWidth;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        // CENTER_CROP fills the whole view with the image, so the clip shape has no empty corners
        // inside it.
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Rounded rectangle with corner radii in dp. */
    public void setCornerRadius(float radiusXDp, float radiusYDp) {
        // Converted once here and used directly as px in onDraw; for example 8 dp on a density 2
        // screen is stored as 16 px.
        radiusX = dp(radiusXDp);
        radiusY = dp(radiusYDp);
        invalidate();
    }

    /**
     * This and the other two-number setters below only forward to setCornerRadius.
     */
    public void setRoundRadius(float x, float y) {
        setCornerRadius(x, y);
    }

    public void setRadius(float x, float y) {
        setCornerRadius(x, y);
    }

    public void setSpacing(float x, float y) {
        setCornerRadius(x, y);
    }

    public void setImageSize(float x, float y) {
        setCornerRadius(x, y);
    }

    public void setCornerSize(float x, float y) {
        setCornerRadius(x, y);
    }

    public void setRoundCorner(float x, float y) {
        setCornerRadius(x, y);
    }

    public void setInsets(float x, float y) {
        setCornerRadius(x, y);
    }

    public void setRoundSize(float x, float y) {
        setCornerRadius(x, y);
    }

    public void setSize(float x, float y) {
        setCornerRadius(x, y);
    }

    public void setBorderSize(float x, float y) {
        setCornerRadius(x, y);
    }

    /** Border of the given colour and width in dp; a width of 0 removes it. */
    public void setBorder(int color, float widthDp) {
        borderColor = color;
        borderWidth = dp(widthDp);
        invalidate();
    }

    public boolean isCircle() {
        // Either radius negative selects the circle, so one negative argument to setCornerRadius
        // is enough to go back to it.
        return radiusX < 0 || radiusY < 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Nothing to clip before the view has been laid out with a size.
        if (w == 0 || h == 0) {
            return;
        }
        clipPath.reset();
        // A stroke is centred on its path, so insetting by half the width keeps the whole border
        // inside the view; a 4 px border is drawn along a path 2 px in from each edge.
        float inset = borderWidth / 2f;
        bounds.set(inset, inset, w - inset, h - inset);
        if (isCircle()) {
            // The circle uses the shorter side, so a non-square view shows a centred circle with
            // the ends of the longer side cut off.
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            // The clip uses the full view rect, not the inset bounds, so the image reaches the
            // edge under the border.
            clipPath.addRoundRect(new RectF(0, 0, w, h), radiusX, radiusY, Path.Direction.CW);
        }
        // restoreToCount removes the clip again, so the border drawn below is not clipped to the
        // same shape.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            if (isCircle()) {
                // The radius is shrunk by half the stroke so the ring's outer edge lines up with
                // the clip circle.
                canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - inset, borderPaint);
            } else {
                canvas.drawRoundRect(bounds, radiusX, radiusY, borderPaint);
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
