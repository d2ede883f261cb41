package com.app.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.app.controller.ApplicationController;
import com.app.controller.DataCallback;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.model.net.NameValuePair;
import com.app.util.CacheStore;

/**
 * Data of the running app: context, app config, the current activity, the session id and the
 * headers every request sends, and the server address the API urls are built on.
 * <p>
 * Server address: getURL("/api/...") joins the path to getCurrentServerUrl(). When the Java system
 * property {@code app.server.url} is set (e.g. "http://127.0.0.1:8080") that is the base for both
 * getURL and getURL2; otherwise the base is the app config's ip / ip2 as configured.
 * <p>
 * The state is kept in static fields, so RuntimeData, FRuntimeData and RuntimeDataBase instances
 * all see the same session.
 */
public class RuntimeData {

    public static final String SERVER_URL_PROPERTY = "app.server.url";
    private static final String KEY_SID = "runtime_sid";

    private static RuntimeData instance;

    protected static Context ctx;
    protected static AppConfig appConfig;
    protected static Header[] headers;
    private static String sid;
    private static Activity currentActivity;

    public boolean isInit = false;
    public boolean isNetUsable = true;
    public boolean isUpdatingTemplate = false;
    public String latitude;
    public String longitude;
    public String city;
    public String province;

    private boolean applySystemBar;
    private boolean loginStatus;
    private boolean back;
    private boolean act;
    private boolean hasNewVersion;
    private int android_stable_version;
    private String cid;
    private String cidFrom;
    private String userId;
    private String themeVersion;
    private ThemeConfig themeConfig;
    private ApplicationController weexAdapter;
    private com.app.model.LocationManager locationManager;

    public static RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    public static void setInstance(RuntimeData data) {
        instance = data;
    }

    public void init(Context context, AppConfig config) {
        setContext(context);
        appConfig = config;
        CacheStore.init(ctx);
        checkNetUsable();
    }

    /**
     * Builds headers and common fields once; restrtAppConfig clears isInit to build them again.
     */
    public void initLazy() {
        if (isInit) {
            return;
        }
        isInit = true;
        initHeaders();
        initCommonField();
    }

    public void initHeaders() {
        String version = "";
        int versionCode = getVersionCode();
        if (ctx != null) {
            try {
                PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                version = info.versionName;
            } catch (Exception e) {
                version = "";
            }
        }
        headers = new Header[]{
                new Header("x-code", appConfig != null ? appConfig.xCode : ""),
                new Header("x-platform", "android"),
                new Header("x-platform-version", Build.VERSION.RELEASE),
                new Header("x-soft-version", version),
                new Header("x-api-version", appConfig != null ? appConfig.api_version : BaseConst.API_VERSION),
                new Header("x-sid", getSid() == null ? "" : getSid()),
                new Header("x-fr", appConfig != null ? appConfig.channel : ""),
                new Header("x-version-code", String.valueOf(versionCode))};
    }

    public void initCommonField() {
        HTTPCaller caller = HTTPCaller.Instance();
        caller.addCommonField("platform", "android");
        caller.addCommonField("platform_version", Build.VERSION.RELEASE);
        caller.addCommonField("versionCode", String.valueOf(getVersionCode()));
        if (appConfig != null) {
            caller.addCommonField("code", appConfig.xCode);
            caller.addCommonField("fr", appConfig.channel);
        }
    }

    public void updataHeaderFiled(String name, String value) {
        if (headers == null) {
            return;
        }
        for (NameValuePair header : headers) {
            if (header != null && header.getName().equals(name)) {
                header.setValue(value);
            }
        }
    }

    public Header[] getHeaders() {
        if (headers == null) {
            initHeaders();
        }
        return headers;
    }

    // ---- server address ----

    public String getCurrentServerUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = appConfig != null ? appConfig.ip : null;
        }
        return trimSlash(url);
    }

    private String getBackupServerUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = appConfig != null ? appConfig.ip2 : null;
        }
        return trimSlash(url);
    }

    /**
     * Full url of an API path; a url that is already absolute comes back unchanged.
     */
    public String getURL(String path) {
        return join(getCurrentServerUrl(), path);
    }

    /**
     * As getURL; unless ignoreCommonParams the common fields are appended as query parameters.
     */
    public String getURL(String path, boolean ignoreCommonParams) {
        String url = getURL(path);
        if (ignoreCommonParams || url == null) {
            return url;
        }
        String common = getCommonFieldString();
        if (TextUtils.isEmpty(common)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + common;
    }

    /**
     * Full url of a path on the second server (app config ip2).
     */
    public String getURL2(String path) {
        return join(getBackupServerUrl(), path);
    }

    public String getCommonFieldString() {
        // the session goes with the common fields, so that the server's own pages know whose they are (one's medals...)
        String common = HTTPCaller.Instance().getCommonFieldString();
        return TextUtils.isEmpty(getSid()) ? common : common + (common.isEmpty() ? "" : "&") + "sid=" + getSid();
    }

    private static String join(String base, String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (base == null) {
            base = "";
        }
        if (path.isEmpty()) {
            return base;
        }
        return path.startsWith("/") ? base + path : base + "/" + path;
    }

    private static String trimSlash(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    // ---- context, config, activity ----

    public Context getContext() {
        return ctx;
    }

    public void setContext(Context context) {
        ctx = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    // ---- session ----

    public String getSid() {
        if (sid == null && ctx != null) {
            sid = CacheStore.getInstance().getString(KEY_SID);
        }
        return sid;
    }

    public void setSid(String value) {
        sid = value;
        if (ctx != null) {
            if (value == null) {
                CacheStore.getInstance().remove(KEY_SID);
            } else {
                CacheStore.getInstance().putString(KEY_SID, value);
            }
        }
        if (headers == null) {
            initHeaders();
        } else {
            updataHeaderFiled("x-sid", value == null ? "" : value);
        }
    }

    public boolean getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean status) {
        loginStatus = status;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getCid() {
        return cid;
    }

    public String getCidFrom() {
        return cidFrom;
    }

    /**
     * Keeps the push client id and where it came from (the push channel's name).
     */
    public void setCid(String cid, String from) {
        this.cid = cid;
        this.cidFrom = from;
    }

    // ---- network and location ----

    public void checkNetUsable() {
        if (ctx == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        isNetUsable = info != null && info.isConnected();
    }

    /**
     * Keeps a fix: index 0 latitude, index 1 longitude.
     */
    public void updateLocation(double[] location) {
        if (location == null || location.length < 2) {
            return;
        }
        latitude = String.valueOf(location[0]);
        longitude = String.valueOf(location[1]);
    }

    /**
     * Keeps the city (index 0) and province (index 1) of the last fix.
     */
    public void updateCityProvince(String[] cityProvince) {
        if (cityProvince == null || cityProvince.length < 2) {
            return;
        }
        city = cityProvince[0];
        province = cityProvince[1];
    }

    /**
     * Asks the location service for a fix; the answer lands in latitude/longitude.
     */
    public void getLocation() {
        if (ctx == null) {
            return;
        }
        if (locationManager == null) {
            locationManager = new com.app.model.LocationManager(ctx);
        }
        locationManager.start(new DataCallback<double[]>());
    }

    // ---- flags ----

    public boolean isApplySystemBar() {
        return applySystemBar;
    }

    public void setApplySystemBar(boolean apply) {
        applySystemBar = apply;
    }

    public boolean getBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public boolean isAct() {
        return act;
    }

    public void setAct(boolean act) {
        this.act = act;
    }

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public void setAppFirstRun(boolean firstRun) {
        if (ctx != null) {
            CacheStore.getInstance().putBoolean("app_first_run", firstRun);
        }
    }

    public void setAndroid_stable_version(int version) {
        android_stable_version = version;
    }

    /**
     * True while this build is newer than the stable version the server announces (a build under
     * review).
     */
    public boolean isCheckVersion() {
        return android_stable_version > 0 && getVersionCode() > android_stable_version;
    }

    public String getThemeVersion() {
        return themeVersion;
    }

    public void setThemeVersion(String version) {
        themeVersion = version;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public ApplicationController getWeexAdapter() {
        return weexAdapter;
    }

    public void setWeexAdapter(ApplicationController adapter) {
        weexAdapter = adapter;
    }

    /**
     * Records that the user agreed to the privacy terms, after which analytics may start.
     */
    public void initUMConfig(Context context) {
        if (context != null && ctx == null) {
            setContext(context);
        }
        if (ctx != null) {
            CacheStore.getInstance().putBoolean("um_agreed", true);
        }
    }

    /**
     * Leaves the app: no current activity, lazy data to be built again.
     */
    public void exit() {
        currentActivity = null;
        isInit = false;
    }

    private int getVersionCode() {
        if (ctx == null) {
            return 0;
        }
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Theme of the app's pages as the server sets it.
     */
    public static class ThemeConfig {
        private Theme theme;

        public Theme getTheme() {
            return theme;
        }
    }

    public static class Theme {
        private String themeColor;

        public String getThemeColor() {
            return themeColor;
        }
    }
}
