package com.app.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Helpers for the app's urls ("url://host/path", "browser://...", plain http urls).
 */
public class UrlUtils {

    /** Whether what follows the scheme starts with a real host (a name with a dot, or host:port). */
    public static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int scheme = url.indexOf("://");
        String rest = scheme >= 0 ? url.substring(scheme + 3) : url;
        int slash = rest.indexOf('/');
        String host = slash >= 0 ? rest.substring(0, slash) : rest;
        return host.indexOf('.') > 0 || host.indexOf(':') > 0;
    }

    /** Trims the url and gives a scheme to "//host/..." urls; null becomes "". */
    public static String normalize(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("//")) {
            return "http:" + trimmed;
        }
        return trimmed;
    }

    /** Folder the downloaded theme packages are kept in. */
    public static String getThemeDir() {
        String dir = FileUtils.getCacheDir() + File.separator + "theme" + File.separator;
        FileUtils.ensureDir(dir);
        return dir;
    }
}
