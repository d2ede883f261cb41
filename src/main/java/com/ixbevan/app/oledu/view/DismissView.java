/*
 * Extends PageView with a single no-argument dismissal callback, onDismiss.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface DismissView extends PageView {

    void onDismiss();

}
