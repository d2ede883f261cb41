package lib.core.common.base.util;

import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public class DeviceUtils {

    /**
     * True on an emulator, judged by the build's fingerprint, model, maker and hardware names.
     */
    public static boolean isEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for x86")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || "google_sdk".equals(product)
                || product.startsWith("sdk")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu");
    }
}
