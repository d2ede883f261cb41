/*
 * Extends PageView with a boolean checked setter and a toggled callback.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface SwitchView extends PageView {

    /**
     * 设置开关
     */
    void setChecked(boolean b);

    void onSwitchToggled();
}
