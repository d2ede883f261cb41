// Stand-in for the Hyphenate (Easemob) IM SDK, com.hyphenate, which is native-only; see stubs/README.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the IM client. There is no IM server: this machine is the whole network, so the
 * signed-in user is the only one that can receive (a message to another user waits until they
 * sign in). Sign-in is kept in the app's preferences, so isLoggedInBefore() survives a restart.
 * Callbacks and listener calls arrive on the main thread.
 */
public class EMClient {
    private static final String PREFS = "em_client";
    private static final String KEY_USER = "current_user";

    private static EMClient instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMChatRoomManager chatRoomManager = new EMChatRoomManager(this);
    private final EMContactManager contactManager = new EMContactManager();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private SharedPreferences prefs;
    private EMOptions options = new EMOptions();
    private String currentUser;
    private boolean debugMode;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public synchronized void init(Context context, EMOptions options) {
        this.options = options;
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (options.getAutoLogin()) {
            currentUser = prefs.getString(KEY_USER, null);
        }
    }

    /**
     * This stub only stores the flag. The SDK uses it to turn on its own logging.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * The password is ignored, so any non-empty user name signs in. The SDK checks the name and
     * password with its server.
     */
    public void login(final String username, String password, final EMCallBack callback) {
        if (username == null || username.length() == 0) {
            post(new Runnable() {
                public void run() {
                    callback.onError(EMError.INVALID_USER_NAME, "username is empty");
                }
            });
            return;
        }
        synchronized (this) {
            currentUser = username;
            if (prefs != null) {
                prefs.edit().putString(KEY_USER, username).apply();
            }
        }
        post(new Runnable() {
            public void run() {
                for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
                    listener.onConnected();
                }
                callback.onSuccess();
                chatManager.deliverHeld(username);
            }
        });
    }

    /**
     * unbindToken is ignored here. The SDK uses it to unbind the device's push token on logout.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            chatManager.clear();
            if (prefs != null) {
                prefs.edit().remove(KEY_USER).apply();
            }
        }
        post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    void post(Runnable task) {
        handler.post(task);
    }
}
