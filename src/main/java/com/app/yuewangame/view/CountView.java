/*
 * Extends PageView with methods that receive a message string and an int count.
 */
package com.app.yuewangame.view;

import app.view.PageView;

public interface CountView extends PageView {

    void showMessage2(String msg);

    void showCount(int count);


}
