/*
 * A PK timing view on BaseView. The update, start, end and winner callbacks each take a
 * RoomPkResultP. The time, punish and countdown callbacks each take a RoomPKTimeP.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.RoomPKTimeP;
import com.app.model.protocol.RoomPkResultP;

import app.view.BaseView;

public interface PkTimeView extends BaseView{

    void showPkUpdate(RoomPkResultP object);

    void showPkTime(RoomPKTimeP object);

    void showPkPunish(RoomPKTimeP object);

    void showPkCountdown(RoomPKTimeP object);

    void showPkStart(RoomPkResultP object);

    void showPkEnd(RoomPkResultP object);

    void showPkWinner(RoomPkResultP object);
}
