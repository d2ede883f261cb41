package com.app.widget;

import app.view.BaseView;

/**
 * Page that hosts the home play widget (HomePlayWidget): told when its data has loaded and when
 * the widget's playback has run to the end.
 */
public interface DataView extends BaseView {

    void onLoadFinish();

    /**
     * The widget's progress reached its end; pages that keep no play state ignore it.
     */
    default void onPlayComplete() {
    }
}
