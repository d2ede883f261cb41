package com.app.msg;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the push channel's events (client id, raw message bytes) to the registered listeners on
 * the main thread.
 */
public class EventBusHelper {

    private static EventBusHelper instance;

    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private Handler handler;

    public static synchronized EventBusHelper getInstance() {
        if (instance == null) {
            instance = new EventBusHelper();
        }
        return instance;
    }

    public void addListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells every listener the push client id and the channel it belongs to.
     */
    public void cid(final String deviceToken, final String os) {
        post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.cid(deviceToken, os);
                }
            }
        });
    }

    /**
     * Hands a message (the push payload) to every listener.
     */
    @SuppressWarnings("unchecked")
    public void message(final Object message) {
        post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.message(message);
                }
            }
        });
    }

    private void post(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        synchronized (this) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(task);
    }
}
