/*
 * Draws rings that grow from initialRadius to maxRadius around the view's center while fading out,
 * giving a voice wave effect. While running, drawRunnable adds a Circle every speed ms. Each
 * Circle derives its radius and alpha from the time since it was created, and onDraw draws the
 * live rings, drops expired ones and keeps redrawing every 10 ms while any remain. stop only ends
 * the spawning, so rings already out finish growing; reset also removes them at once.
 */
package com.app.chatRoom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.app.chatroomwidget.R;
import com.app.util.ScreenUtil;

import ui.widget.anim.interpolator.EaseInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveView extends View {

    private Paint paint;
    private List<Circle> circles = new ArrayList<>();
    /**
     * Time the last ring was added, used to keep rings at least speed ms apart.
     */
    private long lastCircleTime;
    /**
     * When true, onSizeChanged leaves maxRadius unchanged.
     */
    private boolean sizeFixed;

    private int waveColor;
    private boolean running;
    /**
     * Lifetime of each ring in ms; initPaint changes it to 5000.
     */
    private long duration = 2000;
    private Interpolator interpolator;
    /**
     * Interval between rings in ms.
     */
    private int speed = 500;
    /**
     * Fraction of the smaller side used as the maximum diameter when the size is not fixed.
     */
    private float maxRadiusRate = 0.85f;

    private float initialRadius;
    private float maxRadius;

    /**
     * 波纹的绘制与停止都通过频率来控制
     */
    private Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself while running; once stop clears the flag, the next run posts nothing
            // and the chain ends.
            if (running) {
                newCircle();
                postDelayed(drawRunnable, speed);
            }
        }
    };

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(waveColor);
        // Overrides the 2000 ms default, so rings live 5000 ms unless setDuration is called.
        duration = 5000;
        interpolator = new EaseInterpolator();
    }

    /**
     * 每隔一段时间创建一个新Circle展示
     */
    private void newCircle() {
        long currentTime = System.currentTimeMillis();
        // If stop and start come close together, the old posted runnable and the new one both keep
        // looping; this check still keeps rings at least speed ms apart.
        if (currentTime - lastCircleTime < speed) {
            Log.d("WaveView", "newCircle return");
            return;
        }
        Circle circle = new Circle();
        circles.add(circle);
        // Kicks off the onDraw loop, which keeps itself going while rings exist.
        invalidate();
        forceLayout();
        requestLayout();
        lastCircleTime = currentTime;
    }

    public boolean isRunning() {
        return running;
    }

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the colour and the radii in dp, with defaults of 26 dp and 35 dp, and then
        // converts the radii to pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveView_voice, defStyleAttr, 0);
        waveColor = typedArray.getColor(R.styleable.WaveView_voice_wave_color, 0xFFFF65A8);
        initialRadius = typedArray.getFloat(R.styleable.WaveView_voice_mInitialRadius, 26f);
        maxRadius = typedArray.getFloat(R.styleable.WaveView_voice_mMaxRadius, 35f);
        typedArray.recycle();
        initialRadius = ScreenUtil.dpToPx(getContext(), initialRadius);
        maxRadius = ScreenUtil.dpToPx(getContext(), maxRadius);
        // Marks the size as fixed, so the attribute-based maxRadius is not replaced by the
        // size-based value.
        setMaxRadius(maxRadius);
        initPaint();
    }

    @Override
    public void invalidate() {
        // Skips redraws while the window lacks focus; onWindowFocusChanged calls invalidate again
        // when focus changes, so drawing resumes.
        if (hasWindowFocus()) super.invalidate();
    }

    /**
     * 开启动画
     */
    public void start() {
        if (!running) {
            // Running the runnable directly adds the first ring at once instead of after speed ms.
            running = true;
            drawRunnable.run();
        }
    }

    public void stop() {
        running = false;
    }

    public void reset() {
        running = false;
        // Unlike stop, this removes rings in flight immediately.
        circles.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // 画出所有需要展示的波形
        Iterator<Circle> iterator = circles.iterator();
        while (iterator.hasNext()) {
            Circle circle = iterator.next();
            float radius = circle.getRadius();
            // Rings older than duration are removed through the iterator, which allows removal
            // during the loop without a ConcurrentModificationException.
            if (System.currentTimeMillis() - circle.startTime < duration) {
                //不断增大透明度与半径画出波形波纹
                paint.setAlpha(circle.getAlpha());
                // The center uses integer division of the width and height.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            } else {
                iterator.remove();
            }
        }

        // Redraws every 10 ms while any ring is live; once the last one expires and is removed,
        // drawing stops until a new ring invalidates the view.
        if (circles.size() > 0) {
            //动画循环播放
            postInvalidateDelayed(10);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!sizeFixed) {
            // For example, a 200 by 300 px view with rate 0.85 gives 200 * 0.85 / 2 = 85 px.
            maxRadius = Math.min(w, h) * maxRadiusRate / 2;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // A null interpolator falls back to linear timing, so getRadius and getAlpha always have
        // one.
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    /**
     * Sets sizeFixed, so later size changes no longer recompute maxRadius.
     */
    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        sizeFixed = true;
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    private class Circle {

        private long startTime = System.currentTimeMillis();

        int getAlpha() {
            // Takes the fraction of the radius range covered so far and passes it through the
            // interpolator again; with a linear interpolator, a ring halfway out has alpha 255 -
            // 0.5 * 255 = 127.
            float percent = (getRadius() - initialRadius) / (maxRadius - initialRadius);
            return (int) (255 - interpolator.getInterpolation(percent) * 255);
        }

        float getRadius() {
            // Elapsed time as a fraction of duration: 2500 ms of 5000 gives 0.5, which with a
            // linear interpolator puts the radius halfway between initial and max. Because
            // duration and the radii are read on each call, setters also affect rings already on
            // screen.
            float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            return initialRadius + interpolator.getInterpolation(percent) * (maxRadius - initialRadius);
        }

    }
}
