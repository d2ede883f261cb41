/*
 * A BaseView that receives one RManagerB or an error message string.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.bean.RManagerB;

import app.view.BaseView;

public interface RManagerView extends BaseView {

    void showManager(RManagerB object);

    void showManagerError(String msg);

}
