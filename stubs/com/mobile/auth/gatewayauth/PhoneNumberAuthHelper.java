// Stand-in for the Aliyun phone-number sign-in SDK (com.mobile.auth.gatewayauth), which is not served; no carrier here, so tokens fail; see stubs/README.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * One-tap sign-in with the phone number of the SIM. This machine has no carrier network, so a
 * token request answers onTokenFailed with code 600008 (no mobile network).
 */
public class PhoneNumberAuthHelper {
    private static final String CODE_NO_CARRIER = "600008";
    private static PhoneNumberAuthHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<AuthRegisterXmlConfig>();
    private final Reporter reporter = new Reporter();
    private TokenResultListener listener;
    private AuthUIConfig uiConfig;
    private String sdkInfo;

    /** Logging switch of the SDK. */
    public static class Reporter {
        private boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void getLoginToken(Context context, int timeout) {
        final TokenResultListener target = listener;
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onTokenFailed(TokenRetJson.failure(CODE_NO_CARRIER, "no mobile network"));
            }
        });
    }

    /** Closes the sign-in page; it is never open here. */
    public void quitLoginPage() {
    }

    private static final class TokenRetJson {
        static String failure(String code, String msg) {
            return "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}";
        }
    }
}
