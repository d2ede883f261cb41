/*
 * Extends PageView with one method that receives a CommomsResultP.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.CommomsResultP;

import app.view.PageView;

public interface CommonResultView extends PageView {

    void showCommonResult(CommomsResultP p);
}
