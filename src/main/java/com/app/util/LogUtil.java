package com.app.util;

/**
 * Short names for Logger's debug and error output (same switch, same default tag).
 */
public class LogUtil extends Logger {

    public static void d(String tag, String message) {
        debugTag(tag, message);
    }

    public static void e(String tag, String message) {
        errorTag(tag, message);
    }
}
