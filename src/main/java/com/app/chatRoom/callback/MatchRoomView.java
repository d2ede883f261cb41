/*
 * A match room view on BaseView. One callback shows match details and another updates them with
 * the same MatchRoomDetailsP type; a third shows an RTM point message with its text.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.MatchRoomDetailsP;
import com.app.model.protocol.bean.RtmPointMessage;

import app.view.BaseView;

public interface MatchRoomView extends BaseView {
    void showMatchDetails(MatchRoomDetailsP object);

    void showPointMessage(RtmPointMessage object, String msg);

    void updateMatchDetails(MatchRoomDetailsP object);
}
