/*
 * Keeps the app's settings as typed key-value pairs in one private SharedPreferences file behind a
 * single process-wide instance. init(context) creates that instance once and getInstance() hands
 * it out; each put method writes through a fresh editor with apply(), and each get method returns
 * a fixed default for a missing key.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, kept in one SharedPreferences file. init(context) must run first
 * (the application does it at start).
 */
public class CacheStore {

    private static final String FILE = "cache_store";
    private static CacheStore instance;

    private final SharedPreferences preferences;

    private CacheStore(Context context) {
        // The application context is preferred so that the singleton does not hold on to the
        // activity or service that called init.
        preferences = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)
                : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // Only the first call with a non-null context creates the store; later calls, and calls
        // with null, change nothing.
        if (instance == null && context != null) {
            instance = new CacheStore(context);
        }
    }

    public static CacheStore getInstance() {
        // Throws instead of returning null, so a call made before init fails at once.
        if (instance == null) {
            throw new IllegalStateException("CacheStore.init(context) has not run");
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public String get(String key) {
        return getString(key);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // Missing keys read as null, false, 0 or 0L, so a stored default can't be told apart from
        // an absent key.
        return preferences.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
