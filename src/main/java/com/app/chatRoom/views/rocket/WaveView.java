/*
 * Draws nothing until setShowWave(true) and the view has a non-zero size. Each frame then fills
 * two sine waves, sharing one level and one height, and clips them to a circle in CIRCLE mode. The
 * ratio setters redraw only when the value actually changes, so an animator can set them every
 * frame cheaply.
 */
package com.app.chatRoom.views.rocket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vessel (circle or square) filled with animated water. The water level, the horizontal wave
 * shift and the wave height are ratios of the view size; WaveAnimator drives them through the
 * "waterLevelRatio", "waveShiftRatio" and "amplitudeRatio" properties.
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    /**
     * The water line sits at y = height * (1 - ratio). With a height of 200, 0.5 puts it at y =
     * 100, 0 at the bottom and 1 at the top.
     */
    private float waterLevelRatio = 0.5f;
    /**
     * Measured in wavelengths, so a shift of 0 and a shift of 1 draw the same wave, and an
     * animation from 0 to 1 can loop with no jump.
     */
    private float waveShiftRatio = 0f;
    /**
     * Peak height = height * ratio. With a height of 200, 0.05 gives 10 px, so the surface swings
     * between y = 90 and y = 110 around a level of 100.
     */
    private float amplitudeRatio = 0.05f;
    private boolean showWave;
    /**
     * Both colours are partly transparent, so the behind wave shows through the front one.
     */
    private int behindWaveColor = Color.parseColor("#28FFFFFF");
    private int frontWaveColor = Color.parseColor("#3CFFFFFF");
    private ShapeType shapeType = ShapeType.CIRCLE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    public float getAmplitudeRatio() {
        return amplitudeRatio;
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        if (this.amplitudeRatio != amplitudeRatio) {
            this.amplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showWave || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The save and restore pair keeps the circle clip from outliving this draw.
        canvas.save();
        if (shapeType == ShapeType.CIRCLE) {
            clipPath.reset();
            // The radius is half the shorter side. On a non-square view the circle is centred, and
            // the longer side's ends fall outside the clip.
            clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        // the behind wave runs a quarter wavelength ahead of the front one
        drawWave(canvas, width, height, waveShiftRatio + 0.25f, behindWaveColor);
        drawWave(canvas, width, height, waveShiftRatio, frontWaveColor);
        canvas.restore();
    }

    private void drawWave(Canvas canvas, int width, int height, float shift, int color) {
        float level = height * (1f - waterLevelRatio);
        float amplitude = height * amplitudeRatio;
        // One full wavelength spans the view's width.
        double angularFrequency = 2 * Math.PI / width;
        wavePath.reset();
        // The path starts at the bottom-left, traces the surface one pixel at a time, then returns
        // to the bottom-right and closes, so the area under the wave is filled.
        wavePath.moveTo(0, height);
        for (int x = 0; x <= width; x++) {
            // Because y grows downward, a positive sine sits below the level. At x = width/4 with
            // a shift of 0 the sine is 1, giving y = level + amplitude.
            float y = (float) (level + amplitude * Math.sin(angularFrequency * x + 2 * Math.PI * shift));
            wavePath.lineTo(x, y);
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        paint.setColor(color);
        canvas.drawPath(wavePath, paint);
    }
}
