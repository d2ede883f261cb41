package com.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes local picture files at a reduced size, so large photos do not exhaust memory: the
 * sample size is the largest power of two that keeps the longer side at or above the limit.
 */
public class NativeUtil {

    /** Longer side kept for a picture shown full width (a poster). */
    private static final int FULL_SIDE = 1280;
    /** Longer side kept for a thumbnail in a list or grid cell. */
    private static final int THUMB_SIDE = 480;

    /** The picture at up to about 1280 px on its longer side, or null if it cannot be read. */
    public static Bitmap loadBitmap(String path) {
        return decode(path, FULL_SIDE, Bitmap.Config.ARGB_8888);
    }

    /** A small RGB_565 copy (about 480 px) for thumbnails, or null if it cannot be read. */
    public static Bitmap decodeCompressed(String path) {
        return decode(path, THUMB_SIDE, Bitmap.Config.RGB_565);
    }

    static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        int longer = Math.max(width, height);
        while (longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap decode(String path, int maxSide, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide);
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }
}
