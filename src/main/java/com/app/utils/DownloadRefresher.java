/*
 * Lets screens hear about download changes. Listeners join and leave a static list under the class
 * lock, and each event is posted to the main thread, where every listener in a copy of the list is
 * called.
 */
package com.app.utils;

import android.os.Handler;
import android.os.Looper;

import com.app.listener.MusicListener;
import com.app.model.protocol.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open music lists that downloads changed: refresh redraws them (onMusicStarted), and a
 * finished download is handed to them (onMusicSelected). Calls reach the lists on the main thread.
 */
public class DownloadRefresher {

    /**
     * Shared by all callers and touched only inside synchronized static methods, so this class is
     * the lock.
     */
    private static final List<MusicListener> listeners = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized void register(MusicListener listener) {
        // Null and repeated listeners are skipped, so each one gets an event at most once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void unregister(MusicListener listener) {
        listeners.remove(listener);
    }

    /**
     * The loops use this copy, so a listener may unregister while being called, and the lock is
     * not held during callbacks.
     */
    private static synchronized List<MusicListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    public static void refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (MusicListener listener : snapshot()) {
                    listener.onMusicStarted();
                }
            }
        });
    }

    public static void onDownloadFinish(final Music music) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (MusicListener listener : snapshot()) {
                    listener.onMusicSelected(music);
                }
            }
        });
    }
}
