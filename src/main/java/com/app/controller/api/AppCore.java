/*
 * Acts as the app-wide controller, keeping little state of its own and reading the context,
 * current activity, config and URLs from RuntimeData. initApp initializes RuntimeData and
 * registers a connectivity receiver, and release tears both down again. Navigation goes through
 * startActivityForResult, which passes a Form as the serializable "param" extra that parseIntent
 * reads back. Background work is requested by starting the config's service with an int "type"
 * extra (0, 1, 2 or 3 below). A lazily created in-memory map holds temporary data between
 * putTempData and getTempData, and several methods send in-process local broadcasts.
 */
package com.app.controller.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.app.activity.CoreActivity;
import com.app.controller.AppController;
import com.app.controller.DataCallback;
import com.app.controller.MainController;
import com.app.download.DownloadInfo;
import com.app.model.ActivityManager;
import com.app.model.AppConfig;
import com.app.model.LocationManager;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.util.CacheStore;
import com.app.util.Logger;
import com.app.util.NUtil;
import com.app.util.ScreenUtil;

import java.util.HashMap;

public class AppCore implements AppController {

    public static AppCore instance;

    private AppCore(){

        super();
    }

    /**
     * On each connectivity change, RuntimeData is asked to recheck whether the network is usable.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RuntimeData.getInstance().checkNetUsable();
        }
    };

    /**
     * Holds the context the receiver was registered on, so unregistering uses the same one; null
     * means it is not registered.
     */
    private Context netReceiverContext = null;

    private void unregisterNetReceiver() {
        // Clearing the field after unregistering makes a second call a no-op.
        if (netReceiverContext != null) {
            netReceiverContext.unregisterReceiver(netReceiver);
            netReceiverContext = null;
        }
    }

    public static AppCore getInstance() {

        if(instance == null){
            // Created on first call, with no lock.
            instance = new AppCore();
        }
        return instance;

    }


    /**
     * Created on the first loadLevels call and stopped by logout.
     */
    private LocationManager locationManager = null;

    @Override
    public void initApp(Context context, AppConfig config) {
        Logger.info("appStart");

    	// RuntimeData is initialized first, because the other methods here read their context and
    	// config from it.
    	RuntimeData.getInstance().init(context, config);
    	IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        context.registerReceiver(netReceiver, filter);
        // Stored so that release can unregister from the same context.
        netReceiverContext = context;
        config.appFunctionRouter.reset();

    }

    /**
     * 获取全局Context
     */
    @Override
    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }

    @Override
    public boolean isLoggedIn() {
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            // Falls back to the current activity's application context when RuntimeData has no
            // context, so a current activity must exist in that case.
            context = RuntimeData.getInstance().getCurrentActivity().getApplicationContext();
        }
        return  ScreenUtil.isLoggedIn(context);
    }

    @Override
    public Activity getActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public CoreActivity getCoreActivity() {
        Activity ac = getActivity();
        if (ac instanceof CoreActivity) {
            return (CoreActivity) ac;
        }
        // Returns null when there is no current activity or it is not a CoreActivity.
        return null;
    }

    private void putFormExtra(Form form, Intent intent) {
        if (form == null)
            return;
        Bundle bundle = new Bundle();
        // Uses the "param" key, the same one that parseIntent reads and sendBroadcast writes. A
        // null form leaves the intent untouched.
        bundle.putSerializable("param", form);
        intent.putExtras(bundle);
    }

    /**
     * 启动页面
     * 
     * @param activity 之前的Activity
     * @param cls 跳转页面
     * @param form 需要传递的参数
     * @param currenetFinish 是否关闭之前的页面
     * @param flags 打开标记
     */
    @Override
    public void startActivityForResult(Activity activity, Class<? extends Activity> cls, Form form,
            boolean currenetFinish, int flags) {

        Intent intent = new Intent();
        if (activity == null) {
            // Callers such as goToForResult pass null, so the current activity becomes the
            // launcher.
            activity = getActivity();
        }

        Context pkg = activity;
        if (activity == null) {
            // Without an activity, the launch comes from a plain context, which requires
            // FLAG_ACTIVITY_NEW_TASK; the old task is also cleared.
            pkg = RuntimeData.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            if (RuntimeData.getInstance().getBack()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        if(flags > -1){
            // setFlags replaces every flag added above. For example, attachActivity passes
            // NEW_TASK|CLEAR_TASK, while goTo passes -1, which keeps the computed flags.
            intent.setFlags(flags);
        }
        if (form != null && form.isOpenNewTask) {
            // These flags are added after the setFlags call, so a form's isOpenNewTask request
            // always survives.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.setClass(pkg, cls);
        putFormExtra(form, intent);
        pkg.startActivity(intent);
        if (activity == null) {
            return;
        } else {
            // With no form, currenetFinish alone decides whether to finish; otherwise either it or
            // form.closeCurrentPage does. Nothing is finished when there is no activity.
            if (form == null) {
                if (currenetFinish)
                    activity.finish();
                return;
            }
            if (currenetFinish || form.closeCurrentPage) {
                activity.finish();
            }
        }
    }

    @Override
    public String getPrefString(String constant) {
        return RuntimeData.getInstance().getURL(constant);
    }

    @Override
    public void putTempData(String key, Object obj) {
        if (attributes == null) {
            // The map is created on the first put.
            attributes = new HashMap<String, Object>();
        }
        attributes.put(key, obj);
    }

    @Override
    public <T> T parseIntent(Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Object o = bundle.getSerializable("param");
            if (o != null) {
                // An unchecked cast: a mismatched T only fails where the caller assigns the
                // result. Returns null when there are no extras or no "param".
                return (T) o;
            }
        }
        return null;
    }

    @Override
    public <T> T getTempData(String key, boolean isRemove) {
        if (attributes == null)
            return null;
        Object object = null;
        // With isRemove true, the entry is taken out, so a second call for the same key returns
        // null.
        if (isRemove) {
            object = attributes.remove(key);
        } else {
            object = attributes.get(key);
        }

        if (object != null) {
            return (T) object;
        }
        return null;
    }

    /****
     * 重置初始化状态并回到启动页
     * 
     * @param activity
     */
    @Override
    public void attachActivity(Activity activity) {
        // Clears the init flag, then relaunches the configured start activity in a fresh task and
        // finishes the given one. Nothing is launched without a config.
        RuntimeData.getInstance().isInit = false;
        if(RuntimeData.getInstance().getAppConfig() != null){
            startActivityForResult(activity,
                    RuntimeData.getInstance().getAppConfig().startActivity, null, true,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    /**
     * 记录当前页面
     * 
     * @param activity
     */
    @Override
    public void finishActivity(Activity activity) {

        // Only records the given activity as the current one in RuntimeData.
        RuntimeData.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void putSetting(String constant, String value) {
        // Without a weex adapter, the setting is dropped.
        if(RuntimeData.getInstance().getWeexAdapter() != null){
        	RuntimeData.getInstance().getWeexAdapter().putConfig(constant, value);
        }
    }

    @Override
    public String getSetting(String constant, boolean ignoreCommonParams) {

        return RuntimeData.getInstance().getURL(constant,ignoreCommonParams);
    }

    @Override
    public String readString(String constant) {
    	String str = RuntimeData.getInstance().getURL(constant);
    	// Unlike getPrefString, the common parameters are appended to the URL.
    	str = NUtil.appendCommonParams(str);
        return str;
    }

    /**
     * Temporary data map, created lazily. startService clears it, openUrl removes single keys, and
     * release removes "checkUpdate_doing".
     */
    private HashMap<String, Object> attributes = null;

    @Override
    public void clearUserData() {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context,
                RuntimeData.getInstance().getAppConfig().service);
        // Type 0 is sent to the config's service; unlike the other service requests, it is not
        // gated by isServiceBlocked.
        intent.putExtra("type", 0);
        context.startService(intent);
    }

    /**
     * 创建桌面快捷方式
     * 
     * @param context 上下文
     * @param resId 快捷方式图标
     * @param mainActivity 启动页面类名
     */
    @Override
    public void notifyMessage(Context context, int resId, String mainActivity) {

        String shortcut = "shortcut";
        // A CacheStore flag makes this one-shot. The flag is set before the broadcast, so a
        // broadcast that has no effect is not retried.
        if(CacheStore.getInstance().getBoolean(shortcut)) return;
        CacheStore.getInstance().putBoolean(shortcut, true);
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        String title = ScreenUtil.getAppName(context);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);// 快捷方式的标题
        shortcutIntent.putExtra("duplicate", false);// 不允许重复创建

        Intent incosntent = new Intent(Intent.ACTION_MAIN);
        incosntent.setClassName(context, mainActivity);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, incosntent);

        incosntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context,
                resId);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        context.sendBroadcast(shortcutIntent);
    }

    @Override
    public void startService() {
        // Only clears the temporary data map; no service is started.
        if (attributes != null)
            attributes.clear();
    }

    @Override
    public void checkUpdate() {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context,
                RuntimeData.getInstance().getAppConfig().service);
        // Type 3 without "isshow"; setSilent sends the same type with an "isshow" extra.
        intent.putExtra("type", 3);
        if (!ScreenUtil.isServiceBlocked(context)) { 
            context.startService(intent);
        }
    }
    @Override
    public void setSilent(boolean isShow) {
        Logger.debugTag("devlog","checkupdate");
    	Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context,
                RuntimeData.getInstance().getAppConfig().service);
        intent.putExtra("type", 3);
        intent.putExtra("isshow",isShow);
        if (!ScreenUtil.isServiceBlocked(context)) { 
            context.startService(intent);
        }
    }

    @Override
    public void setNotifyEnabled(boolean back) {
        // The current activity serves as the context here, so one must exist. Type 1 carries the
        // "back" flag.
        Activity activity = getActivity();
        Intent intent = new Intent(); 
        intent.setClass(activity, RuntimeData.getInstance().getAppConfig().service);
        intent.putExtra("back", back);
        intent.putExtra("type", 1);
        if (!ScreenUtil.isServiceBlocked(activity)) {
            activity.startService(intent);
        }
    }

    /**
     * 下载任务
     */
    @Override
    public void addDownloadTask(DownloadInfo info) {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context,
                RuntimeData.getInstance().getAppConfig().service);
        // Type 2, with the DownloadInfo serialized under "down".
        intent.putExtra("type", 2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("down", info);
        intent.putExtras(bundle);
        if (!ScreenUtil.isServiceBlocked(context)) {
            context.startService(intent);
        }
    }

    @Override
    public MainController getMainController() {
        // The router that initApp resets, taken from the app config.
        return RuntimeData.getInstance().getAppConfig().appFunctionRouter;
    }

    @Override
    public void restartApp() {
        Context context = RuntimeData.getInstance().getContext();
        // Only the two flags are set; no activity or process is restarted here.
        ScreenUtil.setRestartFlag(context, true);
        ScreenUtil.setRelaunchFlag(context, true);
    }

    @Override
    public void initRuntime(Context context, AppConfig config, RuntimeData data) {

        // The given RuntimeData is installed before initApp, so initApp initializes this instance.
        RuntimeData.setInstance(data);
        initApp(context, config);

    }


    @Override
    public void startIntent(Intent intent, Form form) {
        if(Build.VERSION.SDK_INT >= 12){
            // setFlags replaces any flags the caller set on the intent. The broadcast goes through
            // LocalBroadcastManager and stays inside the process.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        putFormExtra(form, intent);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext()).
                sendBroadcast(intent);
    }

    @Override
    public void sendBroadcast(Intent intent, Object data) {
        // Data that is not Serializable is ignored, and the intent is sent without it.
        if (data instanceof java.io.Serializable) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", (java.io.Serializable) data);
            intent.putExtras(bundle);
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext()).
                sendBroadcast(intent);
    }

    private boolean appExit;

    @Override
    public void setAppExit(boolean exit) {
        appExit = exit;
    }

    @Override
    public void showToast(String resultMsg) {
        Intent intent = new Intent();
        // The message becomes the intent action, so only receivers registered for that exact
        // string get it.
        intent.setAction(resultMsg);
        if(Build.VERSION.SDK_INT >= 12){
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext()).
                sendBroadcast(intent);
    }

    @Override
    public void goTo(Class<? extends Activity> cls, Form form) {
        if (form == null) {
            // With no form, the current page is kept; otherwise form.closeCurrentPage decides. A
            // flag of -1 leaves the computed flags in place.
            goToForResult(cls, null, false, -1);
        } else {
            goToForResult(cls, form, form.closeCurrentPage, -1);
        }
    }

    @Override
    public void goToForResult(Class<? extends Activity> cls, Form form,
                              boolean isClose, int flag) {
        // A null activity makes startActivityForResult launch from the current activity.
        startActivityForResult(null, cls, form, isClose, flag);
    }

    @Override
    public void release() {
        Logger.error("appExit");
        // Marks the exit, finishes the tracked activities, unregisters the network receiver, shuts
        // down RuntimeData, then drops the "checkUpdate_doing" temporary entry.
        appExit = true;
        ActivityManager.getInstance().AppExit();
        unregisterNetReceiver();
        RuntimeData.getInstance().exit();
        openUrl("checkUpdate_doing");
    }

    @Override
    public void openUrl(String key) {
        if(attributes != null){
            // Only removes the key from the temporary data map.
            attributes.remove(key);
        }
    }

    @Override
    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public void loadProtocolUrls(DataCallback<ProtocolUrlListP> callback){
        // The three request methods below delegate directly to the main controller from the app
        // config.
        getMainController().loadUrlList(callback);
    }

    @Override
    public void requestGeneral(DataCallback<GeneralResultP> callback){
        getMainController().loadResult(callback);
    }

    @Override
    public void requestWithParams(String key, String target, String height, DataCallback<GeneralResultP>  callback){
        getMainController().submitForm(key, target, height, callback);
    }

    @Override
    public void loadLevels(DataCallback<double[]> callback){
        if(locationManager == null){
            // Built once with the application context and reused on later calls; start delivers a
            // double[] to the callback.
            locationManager = new LocationManager(RuntimeData.getInstance().getContext());
        }
        locationManager.start(callback);
    }

    @Override
    public void logout(){
        // Does nothing if loadLevels was never called.
        if(locationManager != null){
            locationManager.stop();
        }
    }

}
