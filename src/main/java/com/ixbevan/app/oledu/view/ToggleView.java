/*
 * Extends PageView with a boolean toggle setter and a no-argument toggle callback.
 */
package com.ixbevan.app.oledu.view;

import app.view.PageView;

public interface ToggleView extends PageView {

    void setToggle(boolean isOn);

    void onToggle();

}
