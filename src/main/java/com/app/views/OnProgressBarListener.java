package com.app.views;

/**
 * Told by a NumberProgressBar each time its progress is set.
 */
public interface OnProgressBarListener {

    void onProgressComplete(int current, int max);
}
