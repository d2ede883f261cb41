/*
 * A PK action view on BaseView that receives either a PkActionInfoP result or a single LiveSeatB
 * seat.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.bean.LiveSeatB;

import app.view.BaseView;

public interface PkActionView extends BaseView {
    void showPkAction(PkActionInfoP object);

    void showPkSeat(LiveSeatB liveSeat);
}
