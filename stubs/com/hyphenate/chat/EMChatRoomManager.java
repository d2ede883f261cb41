// Stand-in for the Hyphenate (Easemob) IM SDK, com.hyphenate, which is native-only; see stubs/README.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;

/** Chat rooms on this machine; a room comes into being when the first user joins it. */
public class EMChatRoomManager {
    private final EMClient client;
    private final Map<String, EMChatRoom> rooms = new HashMap<String, EMChatRoom>();

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    /**
     * Any non-empty room id is joined, and a room that does not exist yet is created. The SDK
     * differs: joining a room that is not on the server fails there.
     */
    public void joinChatRoom(String roomId, final EMValueCallBack<EMChatRoom> callback) {
        final String me = client.getCurrentUser();
        if (me == null || roomId == null || roomId.length() == 0) {
            client.post(new Runnable() {
                public void run() {
                    callback.onError(me == null ? EMError.USER_NOT_LOGIN : EMError.CHATROOM_INVALID_ID,
                            me == null ? "not logged in" : "invalid chat room id");
                }
            });
            return;
        }
        final EMChatRoom room;
        synchronized (this) {
            EMChatRoom existing = rooms.get(roomId);
            if (existing == null) {
                existing = new EMChatRoom(roomId);
                rooms.put(roomId, existing);
            }
            room = existing;
        }
        room.addMember(me);
        client.post(new Runnable() {
            public void run() {
                callback.onSuccess(room);
            }
        });
    }

    public void leaveChatRoom(String roomId) {
        EMChatRoom room;
        synchronized (this) {
            room = rooms.get(roomId);
        }
        if (room != null) {
            room.removeMember(client.getCurrentUser());
        }
    }
}
