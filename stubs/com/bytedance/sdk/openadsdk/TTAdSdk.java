// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk), which is not served; no ads are served here; see stubs/README.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdManager manager;

    private TTAdSdk() {
    }

    public static synchronized TTAdManager init(Context context, TTAdConfig config) {
        if (config == null || config.getAppId() == null || config.getAppId().length() == 0) {
            throw new IllegalArgumentException("appId is required");
        }
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }

    public static synchronized TTAdManager getAdManager() {
        return manager;
    }
}
