/*
 * Maps a TransitionMode to a pair of enter and exit animation resources and applies them with
 * overridePendingTransition. Android only honours that call right after an activity is started or
 * finished.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.transition.TransitionMode;

/**
 * Activity过场转换效果
 */
public class ActivityTransitions {

    public static void applyTransition(Activity activity, TransitionMode transitionType) {
        // A null mode is handled like NULL, passing 0 for both animations so no animation plays.
        // The early return also keeps null out of the switch, which would throw on it.
        if (transitionType == null) {
            activity.overridePendingTransition(0, 0);
            return;
        }

        switch (transitionType) {
            case RIGHT:
                activity.overridePendingTransition(R.anim.rp_anim_face_right_in, R.anim.rp_anim_face_right_out);
                break;
            case LEFT:
                activity.overridePendingTransition(R.anim.rp_anim_face_left_in, R.anim.rp_anim_face_left_out);
                break;
            case BOTTOM:
                activity.overridePendingTransition(R.anim.rp_anim_face_bottom_in, R.anim.rp_anim_face_bottom_out);
                break;
            case TOP:
                activity.overridePendingTransition(R.anim.rp_anim_face_top_in, R.anim.rp_anim_face_top_out);
                break;
            case NULL:
                activity.overridePendingTransition(0, 0);
                break;
        }
    }
}
