package com.app.chatRoom.views.gifdoublehit;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The chat room's banner animation: fades a new combo in instead of sliding it, and pulses on each
 * hit like CustomAnim.
 */
public class GiftAnimation extends CustomAnim {

    @Override
    public void playEnter(View banner) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(banner, View.ALPHA, 0f, 1f);
        animator.setDuration(300);
        animator.start();
    }
}
