/*
 * Extends BaseView, not PageView, with a single no-argument list refresh.
 */
package com.ixbevan.app.oledu.view;

import app.view.BaseView;

public interface OnlineUserView extends BaseView {

    void refreshList();

}
