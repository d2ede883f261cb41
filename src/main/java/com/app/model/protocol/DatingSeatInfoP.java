/*
 * Extends the general result with one seat bean, read and replaced through a plain getter and
 * setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.LiveSeatB;

public class DatingSeatInfoP extends GeneralResultP{
    private LiveSeatB room_seat;

    public LiveSeatB getRoom_seat() {
        return room_seat;
    }

    public void setRoom_seat(LiveSeatB room_seat) {
        this.room_seat = room_seat;
    }
}
