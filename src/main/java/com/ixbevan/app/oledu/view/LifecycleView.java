package com.ixbevan.app.oledu.view;

import app.view.PageView;

/**
 * Course list page: told when a page of courses has loaded and when the chosen lessons were added.
 */
public interface LifecycleView extends PageView {

    void onAddSuccess();

    void onCoursesLoaded();

}
