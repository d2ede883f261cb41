package com.alibaba.security.biometrics.transition;

/**
 * The side an activity slides in from; NULL turns the animation off.
 */
public enum TransitionMode {
    RIGHT,
    LEFT,
    BOTTOM,
    TOP,
    NULL
}
