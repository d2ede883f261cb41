package com.app.hx.router;

import java.util.Map;

/**
 * The chat screens the IM layer opens from a notification. The app hands them over once, at start,
 * under the keys CHAT_ACTIVITY, CHAT_ACTIVITY_GROUP and CHAT_ACTIVITY_SYSTEM.
 */
public class ChatRoutes {

    public static Class<?> CHAT_ACTIVITY;
    public static Class<?> GROUP_CHAT_ACTIVITY;
    public static Class<?> SYSTEM_CHAT_ACTIVITY;

    private static ChatRoutes instance;

    private ChatRoutes() {
    }

    public static synchronized ChatRoutes getInstance() {
        if (instance == null) {
            instance = new ChatRoutes();
        }
        return instance;
    }

    /**
     * Takes the screen classes from the map; a key that is absent or holds no class leaves the
     * route as it was.
     */
    public void init(Map<String, Object> param) {
        if (param == null) {
            return;
        }
        CHAT_ACTIVITY = pick(param, "CHAT_ACTIVITY", CHAT_ACTIVITY);
        GROUP_CHAT_ACTIVITY = pick(param, "CHAT_ACTIVITY_GROUP", GROUP_CHAT_ACTIVITY);
        SYSTEM_CHAT_ACTIVITY = pick(param, "CHAT_ACTIVITY_SYSTEM", SYSTEM_CHAT_ACTIVITY);
    }

    private static Class<?> pick(Map<String, Object> param, String key, Class<?> old) {
        Object value = param.get(key);
        return value instanceof Class ? (Class<?>) value : old;
    }
}
