package com.app.chatRoom.views.gifdoublehit;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Extra animation GiftControl plays on a banner: a slide-in from the left when a combo starts and
 * the hit pulse when a combo continues.
 */
public class CustomAnim {

    public void playEnter(View banner) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(banner, View.TRANSLATION_X, -banner.getResources().getDisplayMetrics().widthPixels / 2f, 0f);
        animator.setDuration(300);
        animator.start();
    }

    public void playHit(View banner) {
        DoubleHitAnimator.createHitAnimator(banner).start();
    }
}
