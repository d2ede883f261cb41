/*
 * Extends BaseView, not PageView, with a pair of methods that show and dismiss a message dialog.
 */
package com.ixbevan.app.oledu.view;

import app.view.BaseView;

public interface DialogView extends BaseView {
    void showDialog(String msg);

    void dismissDialog();
}
