/*
 * Confirm handler for the kick dialog. Only the positive button acts: it passes the chosen seat's
 * user id to the owning activity's setRoomMode, and cancel and custom actions do nothing.
 */
package com.app.chatRoom;

import com.app.widget.DialogManager;

class KickConfirmListener implements DialogManager.DialogActionListener {

    final KickSeatClickListener clickListener;

    KickConfirmListener(KickSeatClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void sureListener() {
        clickListener.activity.setRoomMode(clickListener.seat.getUser_id());
    }

    @Override
    public void cancleListener() {
    }

    @Override
    public void customListener(Object obj) {
    }

}
