/*
 * Builds a particle burst in steps. The constructor fixes the bitmap, cap, lifetime and density,
 * the chained calls add initializers, modifiers and a rotation speed range, and w emits. w centres
 * the burst on the emitter within the activity's content view, creates and initializes the
 * particles, and overlays a full-size ParticleField. It then runs a ValueAnimator for timeToLive
 * whose frames move the particles and redraw the field. activeParticles and field are shared by
 * the animator listeners and onDraw; cancel and removeField clear both.
 */
package com.app.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.app.leonids.initializer.AngleVelocityInitializer;
import com.app.leonids.initializer.ParticleInitializer;
import com.app.leonids.initializer.RotationInitializer;
import com.app.leonids.initializer.VelocityRangeInitializer;
import com.app.leonids.modifier.AccelerationModifier;
import com.app.leonids.modifier.ParticleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Emits bitmap particles from the centre of a view over the activity's content. Speeds are given
 * in dp per millisecond, the acceleration in dp per square millisecond.
 */
public class ParticleSystem {
    private final Activity activity;
    private final Bitmap bitmap;
    private final int maxParticles;
    private final long timeToLive;
    /**
     * Read once in the constructor, and every dp value passed later is multiplied by it; for
     * example, 0.1 dp/ms at density 2 becomes 0.2 px/ms.
     */
    private final float density;
    private final Random random = new Random();
    private final List<ParticleInitializer> initializers = new ArrayList<>();
    private final List<ParticleModifier> modifiers = new ArrayList<>();
    private final List<Particle> activeParticles = new ArrayList<>();
    /**
     * Both default to 0, so particles do not spin unless G is called before w.
     */
    private float minRotationSpeed;
    private float maxRotationSpeed;
    private ParticleField field;
    private ValueAnimator animator;

    public ParticleSystem(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.bitmap = bitmap;
        this.timeToLive = timeToLive;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    /** Random velocity per axis (dp/ms). */
    public ParticleSystem I(float minSpeedX, float maxSpeedX, float minSpeedY, float maxSpeedY) {
        initializers.add(new VelocityRangeInitializer(minSpeedX * density, maxSpeedX * density,
                minSpeedY * density, maxSpeedY * density));
        return this;
    }

    /** Random speed (dp/ms) in every direction. */
    public ParticleSystem K(float minSpeed, float maxSpeed) {
        initializers.add(new AngleVelocityInitializer(minSpeed * density, maxSpeed * density, 0, 360));
        return this;
    }

    /** Constant acceleration (dp/ms²) towards the given angle in degrees. */
    public ParticleSystem y(float acceleration, int angle) {
        modifiers.add(new AccelerationModifier(acceleration * density, angle));
        return this;
    }

    /** Random starting rotation in degrees. */
    public ParticleSystem D(int minAngle, int maxAngle) {
        // Angles are not distances, so unlike the speed setters this applies no density scaling.
        initializers.add(new RotationInitializer(minAngle, maxAngle));
        return this;
    }

    /** Random rotation speed in degrees per second. */
    public ParticleSystem G(float minRotationSpeed, float maxRotationSpeed) {
        // The range is only stored here; w applies it to each particle it creates, so a later call
        // changes only later emissions.
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    public ParticleSystem h(ParticleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    /** Emits numParticles particles at once from the centre of emitter and plays them out. */
    public void w(View emitter, int numParticles) {
        // Cancelling first removes any earlier overlay and particles, so only one emission runs at
        // a time.
        cancel();
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        int[] parentLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        // Example: an emitter at window (100, 300) with size 60 by 40, and content at (0, 75),
        // gives (130, 245) in content coordinates.
        float emitterX = location[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float emitterY = location[1] - parentLocation[1] + emitter.getHeight() / 2f;

        final long start = System.currentTimeMillis();
        // maxParticles caps the burst: asking for 50 with a cap of 30 creates 30.
        int count = Math.min(numParticles, maxParticles);
        activeParticles.clear();
        for (int i = 0; i < count; i++) {
            Particle particle = new Particle(bitmap);
            // Initializers run in the order they were added, and a later one can overwrite fields
            // that an earlier one set.
            for (ParticleInitializer initializer : initializers) {
                initializer.initialize(particle, random);
            }
            // This is set after the initializers, so this range decides the rotation speed.
            // Example: a range of 90 to 180 with nextFloat 0.5 gives 135 degrees per second.
            particle.rotationSpeed = minRotationSpeed + random.nextFloat() * (maxRotationSpeed - minRotationSpeed);
            particle.activate(start, emitterX, emitterY, timeToLive, modifiers);
            activeParticles.add(particle);
        }
        field = new ParticleField(activity);
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The 0 to 1 values are unused; the animator only supplies frames for timeToLive, and each
        // particle times itself from the wall clock.
        animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = System.currentTimeMillis();
                // Walks backwards so that removing an expired particle does not skip the next one.
                for (int i = activeParticles.size() - 1; i >= 0; i--) {
                    if (!activeParticles.get(i).update(now)) {
                        activeParticles.remove(i);
                    }
                }
                if (field != null) {
                    field.invalidate();
                }
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // cancel() also ends the animator and so reaches here; removeField tolerates being
                // called again with no field.
                removeField();
            }
        });
        animator.start();
    }

    /** Stops the emission and removes every particle. */
    public void i() {
        cancel();
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        removeField();
    }

    private void removeField() {
        if (field != null && field.getParent() != null) {
            ((ViewGroup) field.getParent()).removeView(field);
        }
        field = null;
        activeParticles.clear();
    }

    private class ParticleField extends View {
        ParticleField(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle particle : activeParticles) {
                particle.draw(canvas);
            }
        }
    }
}
