package com.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of strings kept on the device under a key (shielded groups, muted users, handled call
 * orders). track adds one value to a list; the lists survive restarts.
 */
public class EventTracker {

    private static final String PREFS = "event_tracker";

    private final SharedPreferences preferences;

    public EventTracker() {
        preferences = RuntimeData.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A copy of the list under key; empty when nothing was stored.
     */
    public List<String> getList(String key) {
        List<String> list = new ArrayList<>();
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // an unreadable list counts as empty
        }
        return list;
    }

    public List<String> getStringList(String key) {
        return getList(key);
    }

    public void setList(String key, List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String value : list) {
                array.put(value);
            }
        }
        preferences.edit().putString(key, array.toString()).apply();
    }

    /**
     * Adds value to the list under key.
     */
    public void track(String key, String value) {
        List<String> list = getList(key);
        list.add(value);
        setList(key, list);
    }
}
