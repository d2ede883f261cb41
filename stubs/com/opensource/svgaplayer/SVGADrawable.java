// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which is not served; see stubs/README.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/** Draws one frame of an SVGA animation, scaled to fit its bounds. */
public class SVGADrawable extends Drawable {
    final SVGAVideoEntity videoItem;
    final SVGADynamicEntity dynamicItem;
    private int currentFrame;
    private boolean cleared;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    void setCurrentFrame(int frame) {
        if (currentFrame != frame) {
            currentFrame = frame;
            invalidateSelf();
        }
    }

    int getCurrentFrame() {
        return currentFrame;
    }

    void setCleared(boolean cleared) {
        if (this.cleared != cleared) {
            this.cleared = cleared;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared || videoItem.videoWidth <= 0 || videoItem.videoHeight <= 0) {
            return;
        }
        Rect bounds = getBounds();
        // The animation is always fitted whole and centred in the bounds, whatever scale type the
        // ImageView has; the library's drawer follows the view's scale type instead.
        float scale = Math.min(bounds.width() / videoItem.videoWidth, bounds.height() / videoItem.videoHeight);
        float dx = bounds.left + (bounds.width() - videoItem.videoWidth * scale) / 2;
        float dy = bounds.top + (bounds.height() - videoItem.videoHeight * scale) / 2;
        // Only bitmaps and dynamic texts are drawn here; the library also draws vector shapes and
        // applies clip paths and matte masks.
        for (SVGAVideoEntity.Sprite sprite : videoItem.sprites) {
            if (sprite.imageKey == null || currentFrame >= sprite.frames.size()) {
                continue;
            }
            SVGAVideoEntity.Frame frame = sprite.frames.get(currentFrame);
            if (frame.alpha <= 0 || frame.width <= 0 || frame.height <= 0) {
                continue;
            }
            // Matte sprites are skipped entirely here, while the library uses them as masks over
            // the sprites that name them.
            String key = sprite.imageKey.endsWith(".matte") ? null : sprite.imageKey;
            if (key == null) {
                continue;
            }
            Bitmap bitmap = dynamicItem.image(key);
            if (bitmap == null) {
                bitmap = videoItem.images.get(key);
            }
            float[] t = frame.transform;
            Matrix sprMatrix = new Matrix();
            sprMatrix.setValues(new float[]{t[0], t[2], t[4], t[1], t[3], t[5], 0, 0, 1});
            matrix.setTranslate(dx, dy);
            matrix.preScale(scale, scale);
            matrix.preConcat(sprMatrix);
            canvas.save();
            canvas.concat(matrix);
            if (bitmap != null && !bitmap.isRecycled()) {
                Matrix fit = new Matrix();
                fit.setScale(frame.width / bitmap.getWidth(), frame.height / bitmap.getHeight());
                fit.postTranslate(frame.x, frame.y);
                paint.setAlpha((int) (frame.alpha * 255));
                canvas.drawBitmap(bitmap, fit, paint);
            }
            String text = dynamicItem.dynamicTexts.get(key);
            if (text != null) {
                TextPaint textPaint = dynamicItem.dynamicTextPaints.get(key);
                float width = textPaint.measureText(text);
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                float x = frame.x + (frame.width - width) / 2;
                float y = frame.y + frame.height / 2 - (metrics.ascent + metrics.descent) / 2;
                canvas.drawText(text, x, y, textPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
