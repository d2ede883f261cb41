package app.report.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers of the report client.
 */
public class ReportUtils {

    /** True for null, "" and text of whitespace only. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * The log line as it is sent to the log collector: the local time of sending in front of the
     * trimmed text, e.g. "[2020-01-02 03:04:05] crash at ...".
     */
    public static String formatLog(String log) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return "[" + time + "] " + (log == null ? "" : log.trim());
    }
}
