package com.app.widget;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may show its floating room window over other apps (the overlay permission).
 */
public class WidgetManager {

    private static WidgetManager instance;

    public static WidgetManager getInstance() {
        if (instance == null) {
            instance = new WidgetManager();
        }
        return instance;
    }

    /**
     * True when the overlay permission is granted; before Android 6 it always is.
     */
    public boolean isAllowed(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
