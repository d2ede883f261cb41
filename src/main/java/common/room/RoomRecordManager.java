package common.room;

import com.app.util.CacheStore;

/**
 * Remembers the room the user last stayed in (id, cover and room kind), so it can be reopened
 * after leaving the room screen.
 */
public class RoomRecordManager {
    private static final String KEY_ROOM_ID = "last_room_id";
    private static final String KEY_ROOM_AVATAR = "last_room_avatar";
    private static final String KEY_ROOM_TYPE = "last_room_type";

    private static RoomRecordManager instance;

    public static synchronized RoomRecordManager getInstance() {
        if (instance == null) {
            instance = new RoomRecordManager();
        }
        return instance;
    }

    public void saveRoom(String roomId, String avatarUrl, String roomType) {
        CacheStore store = CacheStore.getInstance();
        store.putString(KEY_ROOM_ID, roomId);
        store.putString(KEY_ROOM_AVATAR, avatarUrl);
        store.putString(KEY_ROOM_TYPE, roomType);
    }
}
