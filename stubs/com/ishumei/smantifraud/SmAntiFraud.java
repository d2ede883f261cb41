// Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud), which is not served; see stubs/README.
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Device identification. With no Shumei server here, the device id is one made on this device
 * and kept in the app's preferences; it is handed to the registered callback once created.
 */
public final class SmAntiFraud {

    public interface IServerSmidCallback {
        void onSuccess(String deviceId);

        void onError(int code);
    }

    public static class SmOption {
        private String appId;
        private String organization;
        private String publicKey;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static String deviceId;
    private static IServerSmidCallback callback;

    private SmAntiFraud() {
    }

    /**
     * Only organization is checked. appId and publicKey are stored but never read, so nothing is
     * sent to a server.
     */
    public static synchronized boolean create(Context context, SmOption option) {
        if (option == null || option.organization == null || option.organization.length() == 0) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("smantifraud", Context.MODE_PRIVATE);
        deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", deviceId).apply();
        }
        notifyCallback();
        return true;
    }

    public static synchronized void registerServerIdCallback(IServerSmidCallback serverIdCallback) {
        callback = serverIdCallback;
        notifyCallback();
    }

    /**
     * This stub never calls onError. The stored id always reaches the callback through onSuccess
     * on the main thread, whichever of create and registerServerIdCallback runs last.
     */
    private static void notifyCallback() {
        final IServerSmidCallback target = callback;
        final String id = deviceId;
        if (target != null && id != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    target.onSuccess(id);
                }
            });
        }
    }
}
