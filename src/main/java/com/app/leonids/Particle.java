package com.app.leonids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.app.leonids.modifier.ParticleModifier;

import java.util.List;

/**
 * One particle of a ParticleSystem. Initializers set its starting state, modifiers change it while
 * it lives; positions are in pixels, velocities in pixels per millisecond.
 */
public class Particle {
    public float x;
    public float y;
    /** offset from the emitter at which the particle starts (set by RadialPositionInitializer) */
    public float speedX;
    public float speedY;
    public float velocityX;
    public float velocityY;
    public float scale = 1f;
    public int alpha = 255;
    public float rotation;
    /** degrees per second */
    public float rotationSpeed;
    public float life;

    private Bitmap image;
    private float startX;
    private float startY;
    private float startRotation;
    private long startTime;
    private long timeToLive;
    private List<ParticleModifier> modifiers;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    public Particle(Bitmap image) {
        this.image = image;
    }

    /** Places the particle at the emitter point and starts its life. */
    void activate(long startTime, float emitterX, float emitterY, long timeToLive, List<ParticleModifier> modifiers) {
        this.startTime = startTime;
        this.timeToLive = timeToLive;
        this.modifiers = modifiers;
        this.startX = emitterX + speedX - image.getWidth() / 2f;
        this.startY = emitterY + speedY - image.getHeight() / 2f;
        this.startRotation = rotation;
        this.x = startX;
        this.y = startY;
    }

    /** @return false once the particle's time to live is over */
    boolean update(long now) {
        long elapsed = now - startTime;
        if (elapsed > timeToLive) {
            return false;
        }
        x = startX + velocityX * elapsed;
        y = startY + velocityY * elapsed;
        rotation = startRotation + rotationSpeed * elapsed / 1000f;
        for (ParticleModifier modifier : modifiers) {
            modifier.update(this, elapsed);
        }
        return true;
    }

    void draw(Canvas canvas) {
        matrix.reset();
        matrix.postRotate(rotation, image.getWidth() / 2f, image.getHeight() / 2f);
        matrix.postScale(scale, scale, image.getWidth() / 2f, image.getHeight() / 2f);
        matrix.postTranslate(x, y);
        paint.setAlpha(alpha);
        canvas.drawBitmap(image, matrix, paint);
    }
}
