package lib.core.common.base.util;

import android.util.Base64;

/**
 * Base64 text of binary data (one line).
 */
public class EncodeUtils {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
