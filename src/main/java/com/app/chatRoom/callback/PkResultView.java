/*
 * A PK result view on BaseView: the result and finish callbacks both take RoomPkResultP, while
 * history takes PkHistoryP.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.PkHistoryP;
import com.app.model.protocol.RoomPkResultP;

import app.view.BaseView;

public interface PkResultView extends BaseView {
    void showPkResult(RoomPkResultP object);

    void showPkHistory(PkHistoryP object);

    void showPkFinish(RoomPkResultP object);

}
