package com.app.controller.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.controller.ApplicationController;
import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.controller.MainController;
import com.app.download.DownloadInfo;
import com.app.download.DownloadListener2;
import com.app.download.DownloadManager;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.form.TabbarForm;
import com.app.model.form.WebForm;
import com.app.model.form.WeexEventForm;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.util.UrlUtils;
import com.app.widget.DownloadNotification;
import com.app.widget.ProgressListener;

import lib.core.web.JsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Supplies default MainController behavior. The payment, pairing and app-URL hooks return false
 * here, yet checkPhone marks their URLs as consumed whatever they return.
 */
public abstract class BaseUrlController implements MainController {
    /**
     * Taken from BaseController at construction; used for navigation, preference lookups and
     * temporary flags.
     */
    protected AppController appController = null;
    /**
     * Created lazily in onDownloadStart, and only for resumable downloads; one instance is shared
     * by every download started from this controller.
     */
    private DownloadNotification downloadDialog = null;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that runs the
     * constructor; this controller must therefore be created on a looper thread.
     */
    private Handler handler;
    /**
     * Message code for download progress sent by onDownloadUpdated.
     */
    private final int updateMsgWhat = 1;
    /**
     * Message code for a finished download sent by onDownloadSuccessed.
     */
    private final int successMsgWhat = 2;

    public BaseUrlController() {
        this.appController = BaseController.getAppController();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Progress update; relies on onDownloadStart having created downloadDialog,
                    // which it does for resumable downloads, the same ones that post this message.
                    case updateMsgWhat: {
                        if (msg.obj != null) {
                            DownloadInfo info = (DownloadInfo) msg.obj;
                            downloadDialog.update(info);
                        }
                    }
                    break;

                    // Success: shows the downloaded file name through showDialog, using the global
                    // context because the handler has no activity of its own.
                    case successMsgWhat: {
                        if (msg.obj != null) {
                            DownloadInfo info = (DownloadInfo) msg.obj;
                            showDialog(RuntimeData.getInstance().getContext(), info.getFileName());
                        }
                    }
                    break;
                }
            }
        };

    }

    @Override
    public boolean checkPhone(String url) {
        boolean consume = false;
        try {
            Logger.infoTag("mira", "拦截处理url:" + url);
            // startIntent adds NEW_TASK and SINGLE_TOP before starting the external handler.
            if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startIntent(intent);
                return true;
            }

            // Launched from the current activity with NEW_TASK so that the payment app opens in
            // its own task.
            if (url.startsWith("weixin://wap/pay?")) {
                // 微信客户端唤起支付
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");

                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
                return true;
            }

            // Same launch path as the previous scheme, for the second payment app.
            if (url.startsWith("alipays://platformapi/startApp?")) {
                // 支付宝客户端唤起支付
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
                return true;
            }


            // The result of handleAppUrl is ignored; the URL counts as consumed either way.
            if (url.startsWith("app://")) {
                handleAppUrl(url);
                consume = true;
            }

            Uri uri = Uri.parse(url);
            String payType = uri.getQueryParameter("payment_type");
            String actionType = uri.getQueryParameter("action_type");
            String orderId = uri.getQueryParameter("order_id");
            String uid = uri.getQueryParameter("uid");
            Logger.verboseTag("XX", "shouldOverrideUrlLoading:" + url);
            Logger.infoTag("mira", "payType:" + payType);
            // The payment branches are separate ifs, not an else-if chain, but none of the listed
            // types match more than one of them. For example, payment_type=weixin&order_id=7
            // builds PayForm(url, "weixin_sdk", "7", 0.0) and passes it to checkPayForm.
            if (!TextUtils.isEmpty(payType)) {


                // The wap and sdk variants are both normalized to the type "alipay_sdk".
                if (payType.equals("alipay_wap") || payType.equals("alipay_sdk")) {
                    PayForm obj = new PayForm(url, "alipay_sdk", orderId, 0.0);
                    Logger.infoTag("mira", "111 开启支付");
                    payByForm(obj);
                    consume = true;
                }

                // Unlike the other branches, this one keeps the raw type and goes through
                // isPayable.
                if (payType.equals("alipay_acquire")) {
                    PayForm obj = new PayForm(url, payType, orderId, 0.0);
                    isPayable(obj);
                    consume = true;
                }


                if (payType.equals("weixin") || payType.equals("weixin_sdk")) {
                    PayForm obj = new PayForm(url, "weixin_sdk", orderId, 0.0);
                    checkPayForm(obj);
                    consume = true;
                }


                // Any type ending in "balance", such as "user_balance", is treated as a balance
                // payment.
                if (payType.endsWith("balance")) {
                    payByBalance(new PayForm(url, payType, orderId, 0.0));
                    consume = true;
                }

            } else {
                // Queues the URL on the app controller's download list, paused and resumable with
                // an empty name, rather than using startDownload. It returns true at once.
                if (actionType != null && actionType.equals("download")) {
                    DownloadInfo di = new DownloadInfo();
                    di.setUrl(url);
                    di.setName("");
                    di.setPaused(true);
                    di.setResumable(true);
                    BaseController.getAppController().addDownloadTask(di);
                    return true;
                }
                // Closes the current activity to return to the native screen.
                if (actionType != null && actionType.equals("back_app")) {//返回原生
                    RuntimeData.getInstance().getCurrentActivity().finish();
                    consume = true;
                } else if (actionType != null) {
                    consume = matchPair(actionType, uid);
                } else {
                    // With no action type, the customer messages page is consumed only while
                    // logged out, which keeps the page from loading. The login flag is set through
                    // setVisible.
                    if (url.contains("customer_messages/index")) {
                        if (RuntimeData.getInstance().getLoginStatus() == false) {
                            consume = true;
                        }
                    }
                }
            }

            Logger.infoTag("mira", "没有拦截");
        } catch (Exception e) {
            if (Logger.enabled)
                e.printStackTrace();
        }
        return consume;
    }

    @Override
    public void requestCode(String url) {
        requestWith(url, null);
    }

    @Override
    public ApplicationController getShareController() {
        return RuntimeData.getInstance().getWeexAdapter();
    }

    @Override
    public boolean isValid(String url) {
        boolean isSuccess = false;

        if (TextUtils.isEmpty(url)) {

        } else {

            if (url.indexOf("payments/success") > -1) {
                isSuccess = true;
            }

            if (url.contains("mcashier.95516.com")) {
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    @Override
    public void setAppController(ApplicationController appController) {
        RuntimeData.getInstance().setWeexAdapter(appController);
    }

    @Override
    public void openPage(String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        startIntent(it);
    }

    @Override
    public void setVisible(boolean visible) {
        RuntimeData.getInstance().setLoginStatus(visible);
    }

    @Override
    public void saveUserPair(String cid, String sid) {
        requestWith(cid, null);
    }

    @Override
    public void sendParams(String eventName, HashMap<String, Object> hashMap) {
        WeexEventForm eventForm = new WeexEventForm();
        eventForm.name = eventName;
        eventForm.params = hashMap;

        Intent intent = new Intent();
        intent.setAction("action.weex.global.event");
        appController.startIntent(intent, eventForm);
    }

    @Override
    public void refresh() {
        Logger.debugTag("zrk", "bindCid()..");
        if (!TextUtils.isEmpty(RuntimeData.getInstance().getCid()) &&
                !TextUtils.isEmpty(RuntimeData.getInstance().getSid())) {
            Logger.debugTag("zrk", "bindCidToServer()..");

            onResume();

        }
    }

    @Override
    public void openLink(String appUrl) {
        Context context = RuntimeData.getInstance().getContext();
        PackageManager packageManager = context.getPackageManager();

        List<PackageInfo> packages = packageManager.getInstalledPackages(0);

        List<String> pkgNames = new ArrayList<String>();
        for (PackageInfo pkg : packages) {
            pkgNames.add(pkg.packageName);
        }

        Uri uri = Uri.parse(appUrl);
        //invoke other browser app
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        //invoke uc browser
        if (pkgNames.contains("com.UCMobile")) {
            intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");
        }
        //invoke qq browser
        else if (pkgNames.contains("com.tencent.mtt")) {
            // Uses that package's launcher activity, resolved through PackageManager, as the
            // target class.
            intent.setClassName("com.tencent.mtt", getLaunchClassName(context, "com.tencent.mtt"));
        }
        //invoke other browser，multi-browser
        else {
            intent.setData(uri);
        }
        startIntent(intent);
    }

    @Override
    public void saveValue(String cid, String path) {
        requestFull(cid, path, null, null, false, false);
    }

    @Override
    public void clearCache() {
        if (getShareController() != null) {
            getShareController().clearConfig();
        }
    }

    @Override
    public void showDialog(Context context, String apkName) {
        ScreenUtil.showMessage(context, apkName);
    }

    @Override
    public void login(String url, String name, String path, boolean background) {
        DownloadInfo di = new DownloadInfo();
        di.setUrl(url);
        di.setName(name);
        di.setEtag(path);
        di.setPaused(background);
        di.setResumable(true);

        startDownload(di);
    }

    public String resolveUrl(String url) {
        // Looks up a stored preference string keyed by the URL.
        return appController.getPrefString(url);
    }

    @Override
    public void loadFlag(boolean force, final DataCallback<Boolean> callback) {
        // force becomes ThemeFetchCallback.flag. That flag decides whether a finished theme
        // download deletes the configured file, reloads dynamic tabs and triggers a page refresh.
        loadThemes(new ThemeFetchCallback(this, callback, force));
    }

    protected AppController getController() {
        return appController;
    }

    @Override
    public void setPair(String sid, String content) {
        // Opens an SMS compose screen addressed to sid through startIntent.
        Uri uri = Uri.parse("smsto://" + sid);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startIntent(it);
    }

    public void openActivity(Class<? extends Activity> cd) {
        // The overloads below all end in goToForResult. The int argument is passed through
        // unchanged and defaults to -1; openTabbar uses the same argument to carry intent flags.
        openActivity(cd, null, false);
    }

    public void openActivityWithForm(Class<? extends Activity> cd, Form form) {
        openActivity(cd, form, false);
    }

    public void openActivity(Class<? extends Activity> cd, Form form, boolean isfinish) {
        appController.goToForResult(cd, form, isfinish, -1);
    }

    public void openActivityWithFlags(Class<? extends Activity> cd, Form form, boolean isfinish, int index) {
        appController.goToForResult(cd, form, isfinish, index);
    }

    @Override
    public void openUrl(String notice) {
        saveValue(notice, null);
    }

    public void openActivityWithIndex(Class<? extends Activity> cd, boolean isfinish, int index) {
        appController.goToForResult(cd, null, isfinish, index);
    }

    @Override
    public void submit(Form form) {
        Intent it = new Intent();
        it.setAction("action.weex.js.refresh");
        appController.startIntent(it, null);
    }

    /**
     * Same as openWebPage but also marks the form as a game. The URL is first resolved through
     * getSetting. If it contains the current server URL, the common fields are appended with "?"
     * when there is no query yet, or "&" when there is one. For example, srv/m/home?a=1 becomes
     * srv/m/home?a=1&fields.
     */
    public void openGameWeb(Class<? extends Activity> cd, String mainUrl, boolean needCheck) {
        Logger.infoTag("mira", "url:" + mainUrl);
        WebForm webForm = new WebForm();
        webForm.setAllowSetTitle(true);
        mainUrl = appController.getSetting(mainUrl, needCheck);
        if (mainUrl.indexOf(RuntimeData.getInstance().getCurrentServerUrl()) > -1) {
            if (mainUrl.contains("?")) {
                mainUrl += "&" + RuntimeData.getInstance().getCommonFieldString();
            } else {
                mainUrl += "?" + RuntimeData.getInstance().getCommonFieldString();
            }
        }

        // With a share adapter present but no current activity, backUri points at the configured
        // main page, so going back lands there.
        if (getShareController() != null && BaseController.getAppController().getActivity() == null) {
            webForm.backUri = RuntimeData.getInstance().getAppConfig().mainPage;
        }
        webForm.setUrl(mainUrl);
        webForm.setCheckBack(true);
        webForm.setGame(true);
        openActivity(cd, webForm, false);
    }

    /**
     * Opens the URL in the given web activity, with title changes and back checking enabled, after
     * the same resolution and common-field appending as openGameWeb.
     */
    public void openWebPage(Class<? extends Activity> cd, String mainUrl, boolean needCheck) {
        Logger.infoTag("mira", "url:" + mainUrl);
        WebForm webForm = new WebForm();
        webForm.setAllowSetTitle(true);
        mainUrl = appController.getSetting(mainUrl, needCheck);
        if (mainUrl.indexOf(RuntimeData.getInstance().getCurrentServerUrl()) > -1) {
            if (mainUrl.contains("?")) {
                mainUrl += "&" + RuntimeData.getInstance().getCommonFieldString();
            } else {
                mainUrl += "?" + RuntimeData.getInstance().getCommonFieldString();
            }
        }

        if (getShareController() != null && BaseController.getAppController().getActivity() == null) {
            webForm.backUri = RuntimeData.getInstance().getAppConfig().mainPage;
        }
        webForm.setUrl(mainUrl);
        webForm.setCheckBack(true);
        openActivity(cd, webForm, false);
    }

    @Override
    public void requestFull(String rawUrl, String name, String path, JsCallback callback, boolean confirmCancel, boolean background) {
        Logger.infoTag("mira", "openWeex:" + rawUrl + "  callback:" + callback);
        if (TextUtils.isEmpty(rawUrl)) {
            appController.getActivity().finish();
            return;
        }

        if (rawUrl.startsWith("tab://") && getShareController() != null) {
            String p = RuntimeData.getInstance().getWeexAdapter().getProtocolUrl(rawUrl);
            if (!TextUtils.isEmpty(p)) {
                rawUrl = p;
            }
        }


        // Web URLs go to the share adapter when one is registered, and to a native web page
        // otherwise.
        if (rawUrl.startsWith("http://") || rawUrl.startsWith("https://")) {
            if (getShareController() != null) {
                getShareController().saveConfig(rawUrl, name, confirmCancel);
            } else {
                openWebPage(rawUrl, true);
            }
        } else if (rawUrl.startsWith("apk://")) {
            String url = rawUrl.replace("apk://", "http://");
            login(url, "", "", false);
        } else if (rawUrl.startsWith("apks://")) {
            String url = rawUrl.replace("apks://", "https://");
            login(url, "", "", false);
        } else if (rawUrl.startsWith("browser://")) {//使用系统浏览器打开
            // rewriteUrl either swaps the prefix for a web scheme or looks the remainder up as a
            // stored string.
            openLink(rewriteUrl(rawUrl));
        } else if (rawUrl.startsWith("browsers://")) {//使用系统浏览器打开
            openLink(rewriteUrl(rawUrl));
        } else if (rawUrl.startsWith("url://")) {
            openWebPage(rewriteUrl(rawUrl), true);
        } else if (rawUrl.startsWith("urls://")) {
            openWebPage(rewriteUrl(rawUrl), false);
        } else if (rawUrl.startsWith("app://")) {
            processAppUrl(rawUrl, path, callback);
        } else if (rawUrl.startsWith("js://") || rawUrl.endsWith(".js")) {
            if (getShareController() != null) {
                getShareController().saveConfig(rawUrl, name, confirmCancel);
            }
        } else if (rawUrl.startsWith("tabbar://")) {//选择tab
            openTabbar(rawUrl);
        } else if (rawUrl.startsWith("task://")) {
            if (getShareController() != null) {
                getShareController().applyConfig(rewriteUrl(rawUrl), name, true, true);
            }
        } else if (rawUrl.startsWith("m/") || rawUrl.startsWith("/m/")) {
            // Relative m/ paths are resolved against the server by RuntimeData.getURL.
            openWebPage(RuntimeData.getInstance().getURL(rawUrl), true);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rawUrl));
            startIntent(intent);
        }
    }

    /**
     * 处理url://、browser://、task://
     */
    private String rewriteUrl(String rawUrl) {
        String retUrl = "";
        if (rawUrl.startsWith("browser://")) {
            if (UrlUtils.isWebUrl(rawUrl)) {
                retUrl = rawUrl.replace("browser://", "http://");
            } else {
                String keyStr = rawUrl.replace("browser://", "");
                retUrl = getController().readString(keyStr);
            }
        } else if (rawUrl.startsWith("browsers://")) {
            if (UrlUtils.isWebUrl(rawUrl)) {
                retUrl = rawUrl.replace("browsers://", "https://");
            } else {
                String keyStr = rawUrl.replace("browsers://", "");
                retUrl = getController().readString(keyStr);
            }
        } else if (rawUrl.startsWith("url://")) {
            if (UrlUtils.isWebUrl(rawUrl)) {
                retUrl = rawUrl.replace("url://", "http://");
            } else {
                String keyStr = rawUrl.replace("url://", "");
                retUrl = getController().readString(keyStr);
            }
        } else if (rawUrl.startsWith("urls://")) {
            if (UrlUtils.isWebUrl(rawUrl)) {
                retUrl = rawUrl.replace("urls://", "https://");
            } else {
                String keyStr = rawUrl.replace("urls://", "");
                retUrl = getController().readString(keyStr);
            }
        } else if (rawUrl.startsWith("task://")) {
            retUrl = rawUrl.replace("task://", "js://");
        }
        return retUrl;
    }

    @Override
    public void requestWith(String name, final JsCallback callback) {
        Logger.debugTag("mira", "当前sid:" + RuntimeData.getInstance().getSid() + " 新的sid:" + name);

        if (RuntimeData.getInstance().getSid() == null ||
                !RuntimeData.getInstance().getSid().equals(name)) {
            if (!TextUtils.isEmpty(name)) {
                RuntimeData.getInstance().setSid(name);
                refresh();
            }
        }

        if (callback != null) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("status", true);

            Logger.errorTag("ellis", jsonObject.toJSONString());
            callback.onResult(name, jsonObject);
        }
    }

    @Override
    public void requestSimple(String rawUrl, String name, String path, JsCallback callback, boolean confirmCancel) {
        requestFull(rawUrl, name, path, callback, confirmCancel, false);
    }

    public void setTitleBarVisible(boolean visible) {

    }

    /**
     * path carries the JSON parameters. Two separate chains run one after the other: share,
     * config, login and network status; then network settings, upgrade, theme update, software
     * info and event. Parse errors and missing keys are caught and logged, which ends the call.
     */
    public void processAppUrl(String rawUrl, String path, JsCallback callback) {
        try {
            if (rawUrl.startsWith("app://share/")) {//分享
                ShareB s = new ShareB();
                s.setUri(rawUrl);
                s.callback = callback;
                Logger.errorTag("mira", "param:" + path);

                // getString throws when any of the three share keys is missing, which skips the
                // share; icon is optional.
                JSONObject jsonObject = new JSONObject(path);
                s.title = jsonObject.getString("app_share_title");
                s.url = jsonObject.getString("app_share_url");
                s.content = jsonObject.getString("app_share_content");

                if (jsonObject.has("icon")) {
                    s.icon = jsonObject.getString("icon");
                }
                share(s);
            } else if (rawUrl.startsWith("app://config/")) {//设置
                requestWithCallback(rawUrl, callback);
            } else if (rawUrl.startsWith("app://users/login_success")) {//login_success
                Logger.infoTag("mira", "登录成功:" + path);
                JSONObject jsonObject = new JSONObject(path);
                String userId = jsonObject.getString("user_id");
                // The user id is stored in RuntimeData after setAccount.
                setAccount(userId);
                RuntimeData.getInstance().setUserId(userId);
            } else if (rawUrl.equals("app://network/status")) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                if (callback != null) {
                    // Reports the network usability flag kept in RuntimeData.
                    jsonObject.put("status", RuntimeData.getInstance().isNetUsable);
                    callback.onResult(rawUrl, jsonObject);
                }
            }

            if (rawUrl.equals("app://network/setting")) {
                ScreenUtil.openNetworkSetting();
            } else if (rawUrl.equals("app://soft_versions/upgrade")) {
                getController().setSilent(true);
            } else if (rawUrl.equals("app://theme/update")) {
                // Does nothing unless zip themes are enabled. If the server's stable version is
                // higher than the local version_code, for example 12 against 10, only the app
                // update path runs. Otherwise a theme version that differs from the stored one,
                // for example 5 against "4", forces a theme reload. A non-numeric stored theme
                // version makes parseInt throw, which the outer catch logs.
                if (!getController().getAppConfig().isUseZip()) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(path);
                int appVersion = jsonObject.getInt("android_stable_version");
                int localversion = RuntimeData.getInstance().getAppConfig().version_code;
                if (appVersion > localversion) {
                    // The temporary flags, read with a default of false, keep a second request
                    // from starting while one is already marked as running.
                    Boolean doing = (Boolean) getController().getTempData("checkUpdate_doing", false);
                    if (doing == null || doing == false) {
                        getController().putTempData("checkUpdate_doing", Boolean.TRUE);
                        getController().setSilent(false);
                    }
                } else {
                    int codeC = jsonObject.getInt("client_theme_version");
                    int codeS = Integer.parseInt(RuntimeData.getInstance().getThemeVersion());
                    if (codeC != codeS) {
                        Boolean doing = (Boolean) getController().getTempData("getTheme_doing", false);
                        if (doing == null || doing == false) {
                            getController().putTempData("getTheme_doing", Boolean.TRUE);
                            loadFlag(true, new DataCallback<Boolean>() {
                                @Override
                                public void dataCallback(Boolean args) {
                                    super.dataCallback(args);
                                    // A successful reload triggers a page refresh. The guard key
                                    // is then passed to the app controller's openUrl whatever the
                                    // result.
                                    if (args != null && args) {
                                        submit(null);
                                    }
                                    getController().openUrl("getTheme_doing");
                                }
                            });
                        }
                    }
                }
            } else if (rawUrl.equals("app://software/info")) {//软件info
                if (callback != null) {
                    com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
                    // Replies with the app's version code, version name and app name.
                    json.put("version_code", ScreenUtil.getVersionCode(getController().getContext()));
                    json.put("version_name", ScreenUtil.getVersionName(getController().getContext()));
                    json.put("app_name", ScreenUtil.getAppName(getController().getContext()));

                    callback.onResult(rawUrl, json);
                }
            } else if (rawUrl.equals("app://mob/event")) {
                if (callback != null) {
                    // Acknowledges the event with a null payload.
                    callback.onResult(rawUrl, null);
                }
            }
        } catch (Exception e) {
            Logger.errorTag("分享", e.toString());
        }
    }

    //--------------------------------子类实现-------------------------------------------------

    @Override
    public boolean payByForm(PayForm form) {
        // Default: reports the payment as not handled, although checkPhone still marks the URL as
        // consumed.
        return false;
    }

    @Override
    public boolean payByBalance(PayForm form) {
        return false;
    }

    @Override
    public void requestBind(String word) {
    }

    @Override
    public boolean checkPayForm(PayForm payForm) {
        return false;
    }

    @Override
    public void loadLevels(DataCallback<double[]> callback) {
    }

    @Override
    public boolean matchPair(String payType, String orderId) {
        return false;
    }

    @Override
    public boolean isPayable(PayForm obj) {
        return false;
    }

    @Override
    public String getToken() {
        return "";
    }


    @Override
    public void showWidget(int type, ProgressListener progressListener) {
        // Reports the type value straight to the listener as progress.
        if (progressListener != null) {
            progressListener.onProgress(type);
        }
    }

    public boolean handleAppUrl(String rawUrl) {
        // Default returns false; checkPhone ignores the result.
        return false;
    }

    public void openTabbar(String rawUrl) {
        TabbarForm tabbarForm = new TabbarForm();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("name", rawUrl);
        rawUrl = rawUrl.replace("tabbar://", "");
        String p1[] = rawUrl.split("&");
        for (int i = 0; i < p1.length; ++i) {
            String p2[] = p1[i].split("=");
            if (2 == p2.length) {
                params.put(p2[0], p2[1]);
            }
        }
        tabbarForm.setParams(params);

        // 已经打开主界面,关闭其他界面，再重新开启主界面
        if (this.appController.getAppConfig().mainActivity != null) {
            // The main activity is reopened with NEW_TASK and CLEAR_TASK. The current activity is
            // asked to finish only when it is not the main activity itself. If no main activity is
            // configured, nothing is opened.
            if (this.appController.getActivity().getClass().getCanonicalName().equals(this.appController.getAppConfig().mainActivity.getCanonicalName())) {
                appController.goToForResult(this.appController.getAppConfig().mainActivity, tabbarForm, false, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                appController.goToForResult(this.appController.getAppConfig().mainActivity, tabbarForm, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
    }

    @Override
    public void selectTab(int tab) {

    }

    /**
     * Starts the intent from the RuntimeData context, which may not be an Activity; starting an
     * activity from a non-activity context requires NEW_TASK.
     */
    private void startIntent(Intent it) {
        it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | // 已在栈顶时不重新创建
                Intent.FLAG_ACTIVITY_NEW_TASK); // 开启新的task
        RuntimeData.getInstance().getContext().startActivity(it);
    }

    private String getLaunchClassName(Context context, String pkgName) {
        PackageManager manager = context.getPackageManager();
        Intent launchIntent = manager.getLaunchIntentForPackage(pkgName);
        ComponentName cn = launchIntent.getComponent();
        return cn.getClassName();
    }

    /**
     * Progress and success are routed through handler, so the notification and message are handled
     * on the handler's thread. Start, failure and cancel touch downloadDialog directly inside the
     * callback.
     */
    private void startDownload(final DownloadInfo info) {

        DownloadManager.getInstance().download(info, new DownloadListener2() {

            @Override
            public void onDownloadUpdated(final DownloadInfo info) {
                if (Logger.enabled)
                    Logger.infoTag("update", info.getDownloadedBytes() + " " + info.getTotalSize());
                // Only resumable downloads post progress, matching the downloads for which
                // onDownloadStart creates the dialog.
                if (info.isResumable()) {
                    Message msg = new Message();
                    msg.what = updateMsgWhat;
                    msg.obj = info;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onDownloadStart(final DownloadInfo info) {
                if (info.isResumable()) {
                    if (downloadDialog == null) {
                        downloadDialog = new DownloadNotification(RuntimeData.getInstance().getContext(), 0, -1);
                    }
                }
            }

            @Override
            public void onDownloadSuccessed(DownloadInfo info) {
                Logger.infoTag("update", "download success");
                // The paused flag, which is login's background argument, decides whether the
                // success message is shown; the task is removed from the manager either way.
                if (info.isPaused()) {
                    Message msg = new Message();
                    msg.what = successMsgWhat;
                    msg.obj = info;
                    handler.sendMessage(msg);
                }
                DownloadManager.getInstance().removeTask(info);
            }

            @Override
            public void onDownloadPaused(DownloadInfo info) {

            }

            @Override
            public void onDownloadFailed(DownloadInfo info) {
                // Failure removes the task and cancels its entry in the notification.
                if (info.isResumable()) {
                    downloadDialog.update(info);
                }
                DownloadManager.getInstance().removeTask(info);
                downloadDialog.cancel(info);
            }

            @Override
            public void onDownloadCanceled(DownloadInfo info) {
                // Cancel clears the notification only for resumable downloads, but always removes
                // the task.
                if (info.isResumable()) {
                    downloadDialog.cancel(info);
                }
                DownloadManager.getInstance().removeTask(info);
            }

            @Override
            public void onDownloadRetry(DownloadInfo info) {

            }

            @Override
            public void onDownloadResumed(DownloadInfo info) {

            }

        });

    }
}
