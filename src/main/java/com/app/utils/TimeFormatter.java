package com.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text used by countdowns: "yyyy-MM-dd HH:mm:ss" strings to and from milliseconds.
 */
public class TimeFormatter {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Milliseconds as "HH:mm:ss", e.g. 3723000 gives "01:02:03". */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** A unix time in seconds, given as text, formatted as a date string. */
    public static String formatTimestamp(String seconds) {
        long value = 0;
        try {
            value = Long.parseLong(seconds.trim());
        } catch (Exception ignored) {
        }
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(value * 1000));
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date());
    }

    /** A date string back to milliseconds; 0 if it cannot be read. */
    public static long toMillis(String date) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
