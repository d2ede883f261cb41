/*
 * Keeps an in-memory log of report events as strings and echoes each one to the debug log. Each
 * entry is the event id followed by " key=value" for every entry in the bundle. One shared
 * instance guards the list with its own lock, and getEvents hands out a copy.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

import com.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the detection's report events (an event id and its details), keeping the latest ones.
 */
public class ReportHelper {

    public static final String TAG = "ReportHelper";

    public static final int MAX_EVENTS = 100;

    private static final ReportHelper INSTANCE = new ReportHelper();

    public final List<String> events = new ArrayList<>();

    public static ReportHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void report(String eventId, Bundle bundle) {
        StringBuilder entry = new StringBuilder(eventId);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                entry.append(' ').append(key).append('=').append(bundle.get(key));
            }
        }
        // Once MAX_EVENTS entries are held, the oldest is removed before the new one is added. For
        // example, the 101st report drops entry 0 and the count stays at 100.
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(entry.toString());
        Logger.debug(TAG, entry.toString());
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
