/*
 * Drives a WaveView through three ObjectAnimators played together as one AnimatorSet. A horizontal
 * wave shift loops forever, the water level rises or falls from the last shown level to the view's
 * current level, and the amplitude swells and shrinks repeatedly. Callers set the target level on
 * the WaveView first, then call startAnimation. That call rebuilds the set only when the level
 * differs from the one recorded by the previous build. The listener callbacks only log the current
 * level.
 */
package com.app.chatRoom.views.rocket;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class WaveAnimator implements Animator.AnimatorListener {
    private WaveView waveView;

    /**
     * Level reached by the previous build; the next level animation starts from here, and an equal
     * level skips the rebuild.
     */
    private float lastWaterLevelRatio=0;

    /**
     * Current animation set; it stays null until the first build that sees a changed level.
     */
    private AnimatorSet animatorSet;

    public WaveAnimator(WaveView waveHelper) {
        this.waveView = waveHelper;
    }

    /**
     * Builds a new set but does not start it; startAnimation starts it.
     */
    private void playWaterAnimation() {
        // With an unchanged level nothing is rebuilt, so startAnimation restarts the previous set
        // if one exists. On the very first call with a level of 0, no set exists and nothing
        // plays.
        if(waveView.getWaterLevelRatio()==lastWaterLevelRatio){
            return;
        }
        // Stops the running set before it is replaced, so two sets never drive the same properties
        // at once.
        cancelAnimation();
        List<Animator> animators = new ArrayList<>();
        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // vertical animation.
        // water level moves from the last level to the current one
        Logger.debugTag("XX","火箭:vertical animation:"+lastWaterLevelRatio+"到"+waveView.getWaterLevelRatio());
        float mcurr=lastWaterLevelRatio;
        float max=waveView.getWaterLevelRatio();
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", mcurr, max);

        // Records the target now, so the next build animates onward from it.
        lastWaterLevelRatio=waveView.getWaterLevelRatio();
        if (max > mcurr) {
            // The duration is 100 ms per hundredth of rise, truncated. For example, 0.25 to 0.75
            // gives (long)(75 - 25) = 50, then 5000 ms. A gap under 0.01 truncates to 0 and falls
            // back to 450 ms.
            long offset = (long)(max * 100 - mcurr * 100);
            offset = offset * 100;
            if (offset <= 0) {
                offset = 450;
            }
            waterLevelAnim.setDuration(offset);
        }else{
            // A fall, or no change, always takes a fixed 1000 ms.
            waterLevelAnim.setDuration(1000);
        }
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(waterLevelAnim);

        // amplitude animation.
        // wave grows big then grows small, repeatedly
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);

    }


    /**
     * cancel animation
     */
    public void cancelAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    /**
     * start animation
     */
    public void startAnimation() {
        // Shows the wave before the properties start changing.
        waveView.setShowWave(true);
        playWaterAnimation();
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.debugTag("XX","火箭:onAnimationStart:"+waveView.getWaterLevelRatio());
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.debugTag("XX","火箭:onAnimationEnd:"+waveView.getWaterLevelRatio());
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Logger.debugTag("XX","火箭:onAnimationCancel:"+waveView.getWaterLevelRatio());
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        Logger.debugTag("XX","火箭:onAnimationRepeat:"+waveView.getWaterLevelRatio());
    }
}
