/*
 * Sends messages to android.util.Log at the debug, error, info, verbose and warning levels, but
 * only while the shared static flag is on. Each short overload forwards to a tag-taking method,
 * which checks the flag and swaps a null or empty tag for the class's fixed default tag before
 * logging.
 */
package com.app.util;

import android.util.Log;

public class Logger {
    /**
     * Off by default, so nothing is logged until some code sets this to true; other classes also
     * read it to skip building log text.
     */
    public static boolean enabled = false;
    private static final String TAG = "LoggerXXX";


    public static void debug(String message) {
        debugTag(null, message);
    }

    public static void debug(String tag, String message) {
        debugTag(tag, message);
    }

    public static void debugTag(String tag, String message) {
        if (enabled) {
            if (tag == null || tag.length() == 0) {
                tag = TAG;
            }
            Log.d(tag, message);
        }
    }

    public static void error(String message) {
        errorTag(null, message);
    }

    public static void error(String tag, String message) {
        errorTag(tag, message);
    }

    /**
     * The message is String.valueOf(tr), the throwable's toString, and the throwable itself is
     * also passed so Log.e prints its stack trace.
     */
    public static void error(String tag, Throwable tr) {
        errorWithThrowable(tag, String.valueOf(tr), tr);
    }

    public static void errorTag(String tag, String message) {
        if (enabled) {
            if (tag == null || tag.length() == 0) {
                tag = TAG;
            }
            Log.e(tag, message);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable tr) {
        if (enabled) {
            if (tag == null || tag.length() == 0) {
                tag = TAG;
            }
            Log.e(tag, message, tr);
        }
    }

    public static void info(String message) {
        infoTag(null, message);
    }

    public static void info(String tag, String message) {
        infoTag(tag, message);
    }

    public static void infoTag(String tag, String message) {
        if (enabled) {
            if (tag == null || tag.length() == 0) {
                tag = TAG;
            }
            Log.i(tag, message);
        }
    }

    public static void verbose(String message) {
        verboseTag(null, message);
    }

    public static void verboseTag(String tag, String message) {
        if (enabled) {
            if (tag == null || tag.length() == 0) {
                tag = TAG;
            }
            Log.v(tag, message);
        }
    }

    public static void warn(String message) {
        warnTag(null, message);
    }

    public static void warnTag(String tag, String message) {
        if (enabled) {
            if (tag == null || tag.length() == 0) {
                tag = TAG;
            }
            Log.w(tag, message);
        }
    }

    public static void warnWithThrowable(String tag, String message, Throwable tr) {
        if (enabled) {
            if (tag == null || tag.length() == 0) {
                tag = TAG;
            }
            Log.w(tag, message, tr);
        }
    }
}
