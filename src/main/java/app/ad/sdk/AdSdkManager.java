/*
 * Wraps one-time setup of the ad SDK behind a static flag. init builds a config and calls
 * TTAdSdk.init only on the first call. getAdManager refuses to hand out the manager until that has
 * happened, so init must run before any ad loader is created.
 */
package app.ad.sdk;

import android.content.Context;

import app.ad.config.AdIdConfig;
import com.app.baseproduct.R;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkManager {

    /**
     * Set once TTAdSdk.init has run, so later init calls do nothing.
     */
    private static boolean initialized;

    /** 初始化配置 */
    private static TTAdConfig buildConfig(Context context) {
        // The app id comes from AdIdConfig, so the debug or release id follows Logger.enabled.
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(AdIdConfig.getAdId())
                .appName(context.getResources().getString(R.string.app_name))
                .useTextureView(true)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .needClearTaskReset();
        return builder.build();
    }

    /** 初始化 */
    private static void initSdk(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        // Throws instead of returning a manager from an SDK that was never initialised.
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /** 初始化 SDK */
    public static void init(Context context) {
        initSdk(context);
    }



}
