/*
 * Picks the ad app id: the debug value when Logger.enabled is true, otherwise the release value.
 */
package app.ad.config;

import com.app.util.Logger;

public class AdIdConfig {
    public static String debugAdId = "PANGLE_APP_ID_DEBUG";
    public static String releaseAdId = "PANGLE_APP_ID_RELEASE";

    public static String getAdId() {
        if  (Logger.enabled) {
            return debugAdId;
        }
        return releaseAdId;
    }
}
