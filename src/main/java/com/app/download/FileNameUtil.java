package com.app.download;

import com.app.util.FileUtils;
import com.app.utils.AppUtils;

/**
 * File names for downloads and uploads.
 */
public class FileNameUtil {

    /**
     * The last path segment of the url without its query ("http://h/a/b.gif?x=1" gives "b.gif");
     * a url without a usable segment gets a random name.
     */
    public static String getFileName(String url) {
        return FileUtils.getFileName(url);
    }

    /**
     * Name of a download's file: the url's file name, or the md5 of the url when it has none.
     */
    public static String fromUrl(String url) {
        String name = getFileName(url);
        if (DownloadUtils.isEmpty(name)) {
            return AppUtils.md5(url);
        }
        return name;
    }

    /**
     * A name that is unique for the seed: the md5 hex of it (32 characters).
     */
    public static String generateName(String seed) {
        return AppUtils.md5(seed);
    }
}
