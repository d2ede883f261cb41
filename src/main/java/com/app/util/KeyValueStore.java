/*
 * Wraps the process-wide default MMKV instance in static getters and setters for booleans, ints
 * and strings. initialize must run before any of them does real work: MMKV raises
 * IllegalStateException when it has not been initialized, and each method catches that. Reads then
 * fall back to a value, and writes are dropped.
 */
package com.app.util;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * key-value存储
 */
public class KeyValueStore {
    public static final String USER_DETAILS_FILE = "userdetails";
    /**
     * Default for getString, so a missing key reads as an empty string rather than null.
     */
    private static final String EMPTY_STRING = "";

    public static boolean getBoolean(String k) {
        return getBooleanOrDefault(k, false);
    }

    public static boolean getBooleanOrDefault(String k, boolean defaultValue) {
        try {
            // The default instance is looked up on each call rather than cached, so calls made
            // before initialize simply fail into the catch block.
            MMKV mmkv = MMKV.defaultMMKV();
            return mmkv.getBoolean(k, defaultValue);
        } catch (IllegalStateException e) {
            // If the store is not initialized, this returns false whatever defaultValue was given.
            return false;
        }
    }

    public static int getInt(String k) {
        return getIntOrDefault(k, 0);
    }

    public static int getIntOrDefault(String k, int defaultValue) {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            return mmkv.getInt(k, defaultValue);
        } catch (IllegalStateException e) {
            return defaultValue;
        }
    }

    public static String getString(String k) {
        return getStringOrDefault(k, EMPTY_STRING);
    }

    public static String getStringOrDefault(String k, String defaultValue) {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            return mmkv.getString(k, defaultValue);
        } catch (IllegalStateException e) {
            return defaultValue;
        }
    }

    /**
     * 初始化KV存储
     */
    public static void initialize(Context context) {
        MMKV.initialize(context);
    }

    public static void putInt(String k, int v) {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            mmkv.putInt(k, v);
        } catch (IllegalStateException e) {
            // 存储未初始化时忽略
        }
    }

    public static void putString(String k, String v) {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            mmkv.putString(k, v);
        } catch (IllegalStateException e) {
            // 存储未初始化时忽略
        }
    }

    public static void putBoolean(String k, boolean v) {
        try {
            MMKV mmkv = MMKV.defaultMMKV();
            mmkv.putBoolean(k, v);
        } catch (IllegalStateException e) {
            // Unlike the other writers, this one prints the stack trace of the failure.
            e.printStackTrace();
        }
    }
}
