/*
 * One callback that receives a room fans details result; it extends no other interface.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.RoomFansDetailsP;

public interface FansDetailsView {
    void showFansDetails(RoomFansDetailsP object);
}
