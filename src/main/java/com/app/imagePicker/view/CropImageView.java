/*
 * All geometry lives in one Matrix that maps the drawable into the view. fitImage rebuilds it from
 * scratch once the view is laid out and has a picture. The drag and pinch handlers post moves and
 * scales onto it, and keepFrameCovered corrects it after each so no gap opens inside focusRect.
 * onDraw darkens everything outside the frame, and getCropBitmap reuses the matrix, shifted to the
 * frame's corner and scaled to the output size, to render just the framed part.
 */
package com.app.imagePicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture under a centred crop frame (a rectangle or a circle). The picture is scaled to
 * cover the frame, and the user moves it with one finger and zooms it with two; the part inside
 * the frame is what getCropBitmap returns.
 */
public class CropImageView extends ImageView {

    /**
     * Shape of the crop frame.
     */
    public enum Style {
        RECTANGLE, CIRCLE
    }

    /**
     * The defaults are a rectangle of 250 by 250 view pixels until the setters change them.
     */
    private Style style = Style.RECTANGLE;
    private int focusWidth = 250;
    private int focusHeight = 250;
    /**
     * Set only by fitImage, so it stays empty until the first fit and getCropBitmap returns null
     * before then.
     */
    private final RectF focusRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /**
     * Before the first onLayout the view's width and height are 0, so fitImage waits for this flag
     * rather than build a zero-size frame.
     */
    private boolean laidOut;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0xAF000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 2 dp converted to pixels for the frame's outline.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch scales about the point between the fingers, and the result is then
                // pulled back to cover the frame.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setFocusStyle(Style style) {
        // A null style falls back to the rectangle; invalidate is enough because the style only
        // affects drawing and the crop output.
        this.style = style == null ? Style.RECTANGLE : style;
        invalidate();
    }

    public void setFocusWidth(int width) {
        focusWidth = width;
        // Each focus setter refits the picture, which drops any move or zoom the user has made.
        fitImage();
    }

    public void setFocusHeight(int height) {
        focusHeight = height;
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new picture is always refitted, which resets the matrix.
        fitImage();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        fitImage();
    }

    /**
     * Centres the frame and scales the picture so that it just covers it.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        if (!laidOut || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // The frame is capped at the view's size. Example: a 1080x1500 view with a 250x250 focus
        // gives a frame from (415, 625) to (665, 875).
        float fw = Math.min(focusWidth, w);
        float fh = Math.min(focusHeight, h);
        focusRect.set((w - fw) / 2f, (h - fh) / 2f, (w + fw) / 2f, (h + fh) / 2f);
        // Taking the larger of the two ratios makes one side fit the frame exactly and the other
        // overflow it. Example: a 1000x2000 picture gets max(0.25, 0.125) = 0.25, becomes 250x500
        // and is placed at (415, 500), covering the frame.
        float scale = Math.max(fw / d.getIntrinsicWidth(), fh / d.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((w - d.getIntrinsicWidth() * scale) / 2f, (h - d.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(matrix);
    }

    /**
     * Pulls the picture back so that no part of the frame is left uncovered.
     */
    private void keepFrameCovered() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The drawable's bounds are mapped into view coordinates to compare them with the frame.
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(image);
        // If a pinch has shrunk the picture below the frame, it is grown about the frame's centre
        // by the larger needed ratio. Example: 200x400 against a 250x250 frame grows by max(1.25,
        // 0.625) = 1.25 to 250x500.
        if (image.width() < focusRect.width() || image.height() < focusRect.height()) {
            float grow = Math.max(focusRect.width() / image.width(), focusRect.height() / image.height());
            matrix.postScale(grow, grow, focusRect.centerX(), focusRect.centerY());
            image.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(image);
        }
        float dx = 0;
        float dy = 0;
        // After any growth the picture is at least as large as the frame, so at most one side per
        // axis can fall short; that edge is moved onto the frame's edge.
        if (image.left > focusRect.left) {
            dx = focusRect.left - image.left;
        } else if (image.right < focusRect.right) {
            dx = focusRect.right - image.right;
        }
        if (image.top > focusRect.top) {
            dy = focusRect.top - image.top;
        } else if (image.bottom < focusRect.bottom) {
            dy = focusRect.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a one-finger drag outside a pinch moves the picture, but the last point is
                // still updated so the next drag does not jump.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to pointer 0 or 1, whichever did not lift,
                // so the remaining finger's next move does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Consuming every event keeps the MOVE and POINTER_UP events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        maskPath.reset();
        // With the even-odd rule the frame shape added inside the full-view rectangle becomes a
        // hole, so the mask darkens only outside the frame.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (style == Style.CIRCLE) {
            // The radius comes from the shorter side, so for a frame that is not square the circle
            // fits inside it.
            float radius = Math.min(focusRect.width(), focusRect.height()) / 2f;
            maskPath.addCircle(focusRect.centerX(), focusRect.centerY(), radius, Path.Direction.CW);
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawCircle(focusRect.centerX(), focusRect.centerY(), radius, borderPaint);
        } else {
            maskPath.addRect(focusRect, Path.Direction.CW);
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawRect(focusRect, borderPaint);
        }
    }

    /**
     * The part of the picture inside the frame, scaled to expectWidth x expectHeight. A circle frame
     * gives a circular picture on a transparent ground unless saveRectangle is set.
     */
    public Bitmap getCropBitmap(int expectWidth, int expectHeight, boolean saveRectangle) {
        Drawable d = getDrawable();
        // Returns null when there is no picture, before the first fit (empty frame), or for a
        // non-positive size.
        if (d == null || focusRect.isEmpty() || expectWidth <= 0 || expectHeight <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(expectWidth, expectHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The fresh ARGB_8888 bitmap starts transparent, so clipping to the circle leaves the
        // corners transparent.
        if (style == Style.CIRCLE && !saveRectangle) {
            Path clip = new Path();
            clip.addCircle(expectWidth / 2f, expectHeight / 2f, Math.min(expectWidth, expectHeight) / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        // A copy, so the on-screen matrix is untouched. Moving the frame's top-left corner to the
        // origin and scaling the frame to the output maps it onto the whole bitmap. Example: a
        // 250x250 frame at (415, 625) with a 500x500 output scales by 2, so view point (425, 645)
        // lands at (20, 40).
        Matrix toOut = new Matrix(matrix);
        toOut.postTranslate(-focusRect.left, -focusRect.top);
        toOut.postScale(expectWidth / focusRect.width(), expectHeight / focusRect.height());
        canvas.concat(toOut);
        d.draw(canvas);
        return out;
    }
}
