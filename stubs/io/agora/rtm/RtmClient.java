// Stand-in for the Agora signalling SDK, io.agora.rtm, which is not served; see stubs/README.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A signalling client. The network is this machine: clients that log in here can message each
 * other and meet in channels; a peer that is not logged in here is unreachable. Callbacks arrive
 * on the main thread.
 */
public class RtmClient {
    static final int CONNECTION_STATE_DISCONNECTED = 1;
    static final int CONNECTION_STATE_CONNECTING = 2;
    static final int CONNECTION_STATE_CONNECTED = 3;
    static final int CONNECTION_STATE_ABORTED = 5;
    static final int REASON_LOGIN = 1;
    static final int REASON_LOGIN_SUCCESS = 2;
    static final int REASON_LOGOUT = 3;
    static final int REASON_REMOTE_LOGIN = 4;

    static final int ERR_INVALID_ARGUMENT = 2;
    static final int ERR_PEER_UNREACHABLE = 3;
    static final int ERR_NOT_LOGGED_IN = 6;
    static final int ERR_ALREADY_LOGGED_IN = 8;

    /** Logged-in clients of this machine by user id. */
    static final Map<String, RtmClient> ONLINE = new HashMap<String, RtmClient>();
    /** Channels of this machine by id. */
    static final Map<String, RtmChannel.Room> ROOMS = new HashMap<String, RtmChannel.Room>();

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RtmClientListener listener;
    private String userId;
    private String logFile;
    private int logFilter;
    private int logFileSize;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (context == null || appId == null || appId.length() == 0) {
            throw new IllegalArgumentException("context and appId are required");
        }
        return new RtmClient(listener);
    }

    /**
     * This returns fixed text, whereas the SDK returns the version of the build it ships in.
     */
    public static String getSdkVersion() {
        return "1.4.10-standin";
    }

    String getUserId() {
        return userId;
    }

    /**
     * The token is ignored, so any token logs in; the SDK checks it when the project uses token
     * authentication.
     */
    public void login(String token, final String userId, final ResultCallback<Void> callback) {
        if (userId == null || userId.trim().length() == 0) {
            fail(callback, ERR_INVALID_ARGUMENT, "invalid user id");
            return;
        }
        final RtmClient replaced;
        synchronized (ONLINE) {
            if (this.userId != null) {
                fail(callback, ERR_ALREADY_LOGGED_IN, "already logged in");
                return;
            }
            this.userId = userId;
            replaced = ONLINE.put(userId, this);
            if (replaced != null) {
                replaced.userId = null;
            }
        }
        if (replaced != null) {
            replaced.post(new Runnable() {
                public void run() {
                    replaced.listener.onConnectionStateChanged(CONNECTION_STATE_ABORTED, REASON_REMOTE_LOGIN);
                }
            });
        }
        post(new Runnable() {
            public void run() {
                listener.onConnectionStateChanged(CONNECTION_STATE_CONNECTING, REASON_LOGIN);
                listener.onConnectionStateChanged(CONNECTION_STATE_CONNECTED, REASON_LOGIN_SUCCESS);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public void logout(final ResultCallback<Void> callback) {
        synchronized (ONLINE) {
            if (userId == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            ONLINE.remove(userId);
            userId = null;
        }
        post(new Runnable() {
            public void run() {
                listener.onConnectionStateChanged(CONNECTION_STATE_DISCONNECTED, REASON_LOGOUT);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /** Logs out if logged in; the client is not used afterwards. */
    public void release() {
        logout(null);
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        if (channelId == null || channelId.length() == 0) {
            return null;
        }
        return new RtmChannel(this, channelId, channelListener);
    }

    /** Hands the message to the peer's client when the peer is logged in on this machine. */
    public void sendMessageToPeer(String peerId, final RtmMessage message, SendMessageOptions options,
                                  final ResultCallback<Void> callback) {
        // The options are ignored, so a peer that is not logged in here always fails with
        // ERR_PEER_UNREACHABLE, even with enableOfflineMessaging set, where the SDK would have the
        // server keep the message for that peer. Only the text is copied, so image and file
        // messages reach the peer as plain RtmMessage objects.
        final String from;
        final RtmClient peer;
        synchronized (ONLINE) {
            from = userId;
            peer = peerId == null ? null : ONLINE.get(peerId);
        }
        if (from == null) {
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (peer == null) {
            fail(callback, ERR_PEER_UNREACHABLE, "peer " + peerId + " is not online");
            return;
        }
        peer.post(new Runnable() {
            public void run() {
                peer.listener.onMessageReceived(new RtmMessage(message.getText()), from);
            }
        });
        post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * This only makes the parent folder and keeps the path; nothing writes a log to it, whereas
     * the SDK writes its log to this file.
     */
    public int setLogFile(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return -ERR_INVALID_ARGUMENT;
        }
        logFile = filePath;
        return 0;
    }

    /**
     * The filter is kept but has no effect, and so does the size below; the SDK filters and caps
     * its log with them.
     */
    public int setLogFilter(int filter) {
        logFilter = filter;
        return 0;
    }

    public int setLogFileSize(int fileSizeInKBytes) {
        logFileSize = fileSizeInKBytes;
        return 0;
    }

    void post(Runnable task) {
        MAIN.post(task);
    }

    static <T> void fail(final ResultCallback<T> callback, final int code, final String description) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            public void run() {
                callback.onFailure(new ErrorInfo(code, description));
            }
        });
    }
}
