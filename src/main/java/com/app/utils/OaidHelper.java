package com.app.utils;

import android.content.Context;

/**
 * Asks for the device's advertising id (OAID). The id comes from the phone maker's identifier
 * service through the MSA SDK, which this build does not contain, so the answer is always that the
 * device is not supported, with no id.
 */
public class OaidHelper {

    public static final String RESULT_NOT_SUPPORTED = "device not supported";

    /**
     * Gets the outcome and the id (empty when none).
     */
    public interface Callback {
        void onResult(String result, String oaid);
    }

    private final Callback callback;

    public OaidHelper(Callback callback) {
        this.callback = callback;
    }

    public void load(Context context) {
        if (callback != null) {
            callback.onResult(RESULT_NOT_SUPPORTED, "");
        }
    }
}
