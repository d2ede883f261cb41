/*
 * Sets up the application, but only in the main process: caches, chat, the X5 web view, status-bar
 * styling, and an AppConfig built from AppConstants that is handed to the base controller.
 * onCreate stores the context first because initSdks, initX5 and loadOaid all read it.
 * restartToLauncher runs the whole setup again and then opens LauncherActivity in a fresh task. An
 * instance initializer registers sharing credentials when the object is built, before onCreate.
 * Sign-in data is kept in one static field.
 */
package com.ixbevan.app.oledu;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.app.activity.CoreApplication;
import com.app.chat.listener.HyphenateManager;
import com.app.controller.BaseApplication;
import com.app.controller.BaseController;
import com.app.model.AppConfig;
import com.app.model.BaseAppContext;
import com.app.model.BaseConst;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.dao.DaoManager;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.SignInResultP;
import com.app.util.CacheStore;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.OaidHelper;
import com.app.yuewangame.ChatActivity;
import com.app.yuewangame.GroupMainActivity;
import com.app.yuewangame.SysnotifyActivity;
import com.ixbevan.app.oledu.activity.LauncherActivity;
import com.ixbevan.app.oledu.activity.MainActivity;
import com.ixbevan.app.oledu.receiver.ReceiverHelper;
import com.igexin.sdk.PushManager;
import com.io.agoralib.AgoraHelper;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.socialize.PlatformConfig;

import app.ad.config.AdIdConfig;
import app.ad.sdk.AdSdkManager;
import app.coursedb.CourseDataManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import spa.lyh.cn.statusbarlightmode.ImmersionConfiguration;
import spa.lyh.cn.statusbarlightmode.ImmersionMode;

public class MainApplication extends BaseApplication {

    private static final String PACKAGE_NAME = "com.ixbevan.app.oledu";

    /**
     * app context
     */
    private static Context appContext;

    /**
     * app stack
     */
    public static Stack<Activity> activityStack = new Stack<>();

    public static int startCount = 0;

    /**
     * 登录信息
     */
    public static SignInResultP signInResult;

    public static final int STATE_INIT = 0;
    public static final int STATE_READY = 1;
    /**
     * OAID回调
     */
    private static OaidHelper.Callback oaidCallback = new OaidHelper.Callback() {
        @Override
        public void onResult(@NonNull String result, String oaid) {
            // A null or empty id is ignored, so an earlier stored value stays in place; otherwise
            // the id is added as a common HTTP field and saved in MMKV under "oaid".
            if (!TextUtils.isEmpty(oaid)) {
                HTTPCaller.Instance().addCommonField("oaid", oaid);
                MMKV.defaultMMKV().putString("oaid", oaid);
            }
        }
    };

    /**
     * Returns null until onCreate has stored the application context.
     */
    public static Context getContext() {
        return appContext;
    }

    public static void initSdks() {
        BaseAppContext.hideLeftDrawLayout = true;
        // cache manager
        CacheStore.init(getContext());
        // Must run before the defaultMMKV reads later in this method and before the OAID callback
        // writes.
        MMKV.initialize(getContext());
        ReceiverHelper.register(CoreApplication.getApplication());
        AgoraHelper.getInstance().updateContext(getContext());

        // Maps the keys that the chat SDK looks up to this app's chat, group and system-notice
        // screens.
        HashMap<String, Object> customActivityClass = new HashMap<>();
        customActivityClass.put("CHAT_ACTIVITY", ChatActivity.class);
        customActivityClass.put("CHAT_ACTIVITY_GROUP", GroupMainActivity.class);
        customActivityClass.put("CHAT_ACTIVITY_SYSTEM", SysnotifyActivity.class);

        HyphenateManager.getInstance().init2(getContext(),customActivityClass);


        // Takes a snapshot of AppConstants; later changes to those fields are not seen until
        // initSdks runs again.
        AppConfig config = new AppConfig(CoreApplication.getApplication());
        config.ip = AppConstants.serverIp;
        config.ip2 = AppConstants.backupServerIp;
        config.xCode = AppConstants.xCode;
        config.buildAt = AppConstants.buildAt;
        config.sdks = AppConstants.thirdPartySdks;
        config.service = MainService.class;
        /**
         * 专门处理推送消息用
         */
        config.pushService = EduPushService.class;

        config.iconResourceId = R.mipmap.ic_launcher;
        config.startActivity = LauncherActivity.class;
        config.mainActivity = MainActivity.class;
        config.setDebug(AppConstants.isDebug);
        Logger.enabled = AppConstants.isDebug;
        // Debug builds use API version 1.5 with encryption off; release builds use version 3, turn
        // encryption on and set the release ad id.
        if (AppConstants.isDebug) {
            BaseConst.API_VERSION = "1.5";
            config.isEncryption = false;
        } else {
            BaseConst.API_VERSION = "3";
            config.isEncryption = true;
            AdIdConfig.releaseAdId = "YOUR_AD_ID";
        }
        BaseAppContext.X86 = AppConstants.isX86;
        config.setUseZip(false);
        config.umengKey = AppConstants.umengKey;
        config.notificationCount = AppConstants.notificationCount;
        config.notificationIcon = AppConstants.notificationIcon;
        config.appFunctionRouter = new FunctionRouter();
        config.isColdBoot = true;
        config.qqConfig = new AppConfig.QQConfig(AppConstants.qqAppId);
        config.weChatConfig = new AppConfig.WeChatConfig(AppConstants.weChatAppId, AppConstants.weChatAppSecret);
        // init appController
        BaseController.getAppController().initRuntime(getContext(), config, RuntimeDataBase.getInstance());
        // 状态栏配置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only on Android 6.0 (M) and later; the runtime flag lets other screens know the
            // system bar is styled.
            ImmersionConfiguration configuration = new ImmersionConfiguration.Builder(getContext()).enableImmersionMode(100).setColor(R.color.whites).build();
            ImmersionMode.getInstance().init(configuration);
            FRuntimeData.getInstance().setApplySystemBar(true);
        }
        // 去除hidden api warning
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            disableHiddenApiWarning();
        }
        initX5();
        loadOaid();
        MMKV mmkv = MMKV.defaultMMKV();
        // On the Xiaomi market channel, ads and push start only once a stored read-phone flag is
        // true. On every other channel they start only when first_start is false. first_start
        // defaults to true, so on a fresh install the check !true fails and neither SDK starts
        // here.
        if("market_xiaomi_01".equals(ScreenUtil.getChannel(getContext()))){
            if(mmkv.getBoolean("has_permisiion_read_phone", false)) {
                AdSdkManager.init(getContext());
                // init for push
                PushManager.getInstance().initialize(getContext());
            }
        }else{
            if(!mmkv.getBoolean("first_start", true)) {
                AdSdkManager.init(getContext());
                // init for push
                PushManager.getInstance().initialize(getContext());
            }
        }
    }

    /**
     * x5 web
     */
    private static void initX5() {
        // Also starts the DAO layer and the course data singleton before the X5 setup.
        DaoManager.Instance().init(appContext);
        CourseDataManager.getInstance();
        QbSdk.PreInitCallback callback=new QbSdk.PreInitCallback(){
            @Override
            public void onViewInitFinished(boolean success){
                //x5內核初始化完成的回调
                Logger.debugTag("XX"," x5\u5167\u6838\u521d\u59cb\u5316\u5b8c\u6210\u7684\u56de\u8c03 "+success);
            }

            @Override
            public void onCoreInitFinished(){
            }
        };
        // The TBS settings and the sensitive-API switch are applied before initX5Environment
        // starts loading the kernel. The callback only logs whether view setup succeeded.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.disableSensitiveApi();
        QbSdk.initX5Environment(appContext,callback);
    }

    /**
     * 区分主进程和远程进程
     */
    public static boolean isMainProcess() {
        // An exception or an unknown process name counts as the main process, so the SDKs are set
        // up rather than skipped. Only a process whose name differs from the package name, such as
        // "com.ixbevan.app.oledu:push", returns false.
        try {
            int pid = android.os.Process.myPid();
            String process = getProcessName(CoreApplication.getApplication().getApplicationContext(), pid);
            if (TextUtils.isEmpty(process)) {
                return true;
            } else {
                if (BuildConfig.packageName.equalsIgnoreCase(process)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.debugTag("ljx", "YueWanApplication process Exception");
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * NEW_TASK is required when starting from the application context, and CLEAR_TASK removes
     * every existing activity so the launcher starts alone.
     */
    public static void restartToLauncher() {
        initSdks();
        Intent intent = new Intent(getContext(),LauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getContext().startActivity(intent);
    }

    /**
     * 获取进程名
     */
    public static String getProcessName(Context cxt, int pid) {
        // Matches the pid against the running processes and returns an empty string when none
        // matches, which isMainProcess treats as the main process.
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }


    private static void disableHiddenApiWarning() {
        try {
            // This block only looks up a private constructor and makes it accessible; if it
            // throws, the error is printed and the second block still runs.
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its static method and sets
            // mHiddenApiWarningShown to true, so the warning is treated as already shown; failures
            // are printed and ignored.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method sCurrentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            sCurrentActivityThread.setAccessible(true);
            Object activityThread = sCurrentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before initSdks, which reads the context through getContext; isMainProcess uses
        // CoreApplication's application instead.
        this.appContext = this.getApplicationContext();
        // 分进程开启SDK
        if (isMainProcess()) {
            initSdks();
        }
    }

    /**
     * 获取登录信息
     */
    public SignInResultP getSignInResult() {
        // Reads the static field, so every instance and every static caller sees the same sign-in
        // result.
        return signInResult;
    }

    /**
     * 设置登录信息
     */
    public void setSignInResult(SignInResultP signInResult) {
        // Writes the static field, so the value replaces the sign-in result for every reader.
        this.signInResult = signInResult;
    }

    /**
     * 获取oaid
     */
    public static void loadOaid() {
        // The lookup reports through oaidCallback, which keeps only non-empty ids.
        new OaidHelper(oaidCallback).load(getContext());
    }

    {
        // Runs when the object is constructed, before onCreate, so the sharing credentials are
        // registered even in processes where initSdks is skipped. All three platforms share one
        // file provider authority.
        PlatformConfig.setWeixin(AppConstants.weChatAppId, AppConstants.weChatAppSecret);
        //微信 appid appsecret
        PlatformConfig.setWXFileProvider("com.ixbevan.app.oledu.fileprovider");
        //参数是包名.fileprovider
        PlatformConfig.setQQZone(AppConstants.qqAppId, AppConstants.qqAppKey);
        PlatformConfig.setQQFileProvider("com.ixbevan.app.oledu.fileprovider");
        PlatformConfig.setSinaWeibo(AppConstants.sinaWeiboAppKey, AppConstants.sinaWeiboAppSecret, AppConstants.sinaWeiboRedirectUrl);
        PlatformConfig.setSinaFileProvider("com.ixbevan.app.oledu.fileprovider");
    }
}
