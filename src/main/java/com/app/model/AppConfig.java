/*
 * Holds the settings handed to the controllers at start, mostly as public fields that callers fill
 * in directly. The constructor only presets api_version from BaseConst and reads the installed
 * version code from the package manager, while the debug, zip and tab flags are reached through
 * accessors.
 */
package com.app.model;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.app.controller.MainController;

/**
 * Settings the application hands to the controllers at start: server addresses (ip/ip2 kept as
 * configured), app code and channel, the service and activity classes, sdk keys and flags.
 */
public class AppConfig {

    public String ip;
    public String ip2;
    public String xCode;
    public String buildAt;
    public String sdks;
    public String umengKey;
    /**
     * The channel starts as an empty string rather than null, so code that reads it before it is
     * set gets a non-null value.
     */
    public String channel = "";
    public String api_version;
    public String mainPage;
    public String shortcutClassName;
    public int version_code;
    public int iconResourceId;
    public int notificationCount;
    public int notificationIcon;
    public int notificationImg;
    public boolean isEncryption;
    public boolean isColdBoot;
    public Class<? extends Service> service;
    public Class<? extends Service> pushService;
    public Class<? extends Activity> startActivity;
    public Class<? extends Activity> mainActivity;
    public MainController appFunctionRouter;
    public QQConfig qqConfig;
    public WeChatConfig weChatConfig;

    private boolean debug;
    private boolean useZip;
    private boolean dynamicTab;

    public AppConfig(Context context) {
        api_version = BaseConst.API_VERSION;
        // Without a context, version_code keeps its default of 0, and a failed package lookup also
        // leaves 0.
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version_code = info.versionCode;
            } catch (Exception e) {
                version_code = 0;
            }
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isUseZip() {
        return useZip;
    }

    public void setUseZip(boolean useZip) {
        this.useZip = useZip;
    }

    public boolean isDynamicTab() {
        return dynamicTab;
    }

    /**
     * Wraps the QQ app id, which is given through the constructor.
     */
    public static class QQConfig {
        public String appid;

        public QQConfig(String appid) {
            this.appid = appid;
        }
    }

    /**
     * Holds the WeChat app id and secret, which are always set together through the constructor.
     */
    public static class WeChatConfig {
        public String appid;
        public String secret;

        public WeChatConfig(String appid, String secret) {
            this.appid = appid;
            this.secret = secret;
        }
    }
}
