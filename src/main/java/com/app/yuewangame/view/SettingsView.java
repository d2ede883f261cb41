/*
 * Extends PageView with a no-argument clearInput, two boolean setters and a method that receives a
 * message string.
 */
package com.app.yuewangame.view;

import app.view.PageView;

public interface SettingsView extends PageView {

    void clearInput();

    void setMuted(boolean muted);

    void setRefreshing(boolean refreshing);

    void showToast3(String message);

}
