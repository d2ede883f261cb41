/*
 * Abstract room operations whose accessors and setters subclasses supply; setMuted is the only
 * concrete method.
 */
package com.app.chatRoom.manage;

import com.app.chatRoom.core.ChatRoomManager;
import com.app.chatRoom.core.RtmChannel2;

/**
 * 房间操作接口
 */
public abstract class RoomController {

    public abstract ChatRoomManager getView();

    public abstract RtmChannel2 getSeatController();

    public abstract SeatManager getMusicPlayer();

    public abstract void setEnabled(boolean show);

    public abstract void setStatus(int status);

    /**
     * Forwards to getView(), which must return a non-null manager by the time this is called.
     */
    public void setMuted(boolean muted) {
        getView().setMuted(muted);
    }
}
