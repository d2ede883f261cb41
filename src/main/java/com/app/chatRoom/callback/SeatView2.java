/*
 * A BaseView with two seat callbacks: one takes a LiveSeatB, the other a SimpleSeatAgoraInfoB.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;

import app.view.BaseView;

public interface SeatView2 extends BaseView {

    void updateSeat(LiveSeatB liveSeat);

    void setSeatAgoraInfo(SimpleSeatAgoraInfoB object);

}
