package com.app.download;

/** Small checks shared by the download code. */
public class DownloadUtils {

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
