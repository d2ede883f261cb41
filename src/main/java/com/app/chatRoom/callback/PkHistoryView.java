/*
 * A BaseView with one callback that receives a PK history result.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.PkHistoryP;

import app.view.BaseView;

public interface PkHistoryView extends BaseView {
    void showPkHistory(PkHistoryP object);
}
