package com.app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.app.model.RuntimeData;

import java.io.File;

/**
 * The places the app can keep files, in the order they are tried, with their free space: the
 * shared external storage, the app's external files, the app's internal files, the app's external
 * cache and, last, the app's internal cache. Directories end with a separator, except the fallback.
 */
public class StorageInfo {

    private static Context context() {
        return RuntimeData.getInstance().getContext();
    }

    private static String withSeparator(File dir) {
        return dir == null ? null : dir.getAbsolutePath() + File.separator;
    }

    private static long freeBytes(String dir) {
        if (dir == null) {
            return 0;
        }
        File file = new File(dir);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0;
        }
        try {
            return new StatFs(file.getAbsolutePath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static String getPrimaryDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return withSeparator(Environment.getExternalStorageDirectory());
    }

    public static long getPrimaryFreeBytes() {
        return freeBytes(getPrimaryDir());
    }

    public static String getSecondaryDir() {
        return context() == null ? null : withSeparator(context().getExternalFilesDir(null));
    }

    public static long getSecondaryFreeBytes() {
        return freeBytes(getSecondaryDir());
    }

    public static String getTertiaryDir() {
        return context() == null ? null : withSeparator(context().getFilesDir());
    }

    public static long getTertiaryFreeBytes() {
        return freeBytes(getTertiaryDir());
    }

    public static String getQuaternaryDir() {
        return context() == null ? null : withSeparator(context().getExternalCacheDir());
    }

    public static long getQuaternaryFreeBytes() {
        return freeBytes(getQuaternaryDir());
    }

    public static String getFallbackDir() {
        return context() == null ? null : context().getCacheDir().getAbsolutePath();
    }

    public static long getFallbackFreeBytes() {
        return freeBytes(getFallbackDir());
    }
}
