package lib.base.android.common.utils;

import android.util.Base64;

/**
 * Decoding of the base64 text the face-check settings carry.
 */
public class CodecUtils {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
