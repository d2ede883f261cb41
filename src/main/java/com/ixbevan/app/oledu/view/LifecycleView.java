package com.ixbevan.app.oledu.view;

import app.view.PageView;

/**
 * Names match Android lifecycle callbacks; an Activity implementing this must make them public.
 */
public interface LifecycleView extends PageView {

    void onStart();

    void onStop();

}
