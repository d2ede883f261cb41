// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served; no pushes arrive here; see stubs/README.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push service; with no push server here, no client id or message follows. */
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }
}
