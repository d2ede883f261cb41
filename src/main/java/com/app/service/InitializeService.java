/*
 * Runs one-time startup work: it initialises the DAO manager, obtains the course data manager and
 * sets up the X5 web kernel through QbSdk. start() stores the context in a static field that
 * initApplication reads, so it must be the entry point. On Android O and later, while the app is
 * in the background, the work runs directly on the caller's thread instead of through this
 * IntentService. Otherwise the intent is handled on the service's worker thread.
 */
package com.app.service;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.app.model.dao.DaoManager;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.tencent.smtt.sdk.QbSdk;

import app.coursedb.CourseDataManager;

import java.util.HashMap;

public class InitializeService extends IntentService {
    private static final String ACTION_INIT = "initApplication";
    /**
     * Set by start() and read on both execution paths.
     */
    private static Context mContext;

    public InitializeService() {
        super("InitializeService");
    }

    private static void initApplication() {
        DaoManager.Instance().init(mContext);
        CourseDataManager.getInstance();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Logger.debugTag("XX", " x5內核初始化完成的回调 " + b);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        HashMap<String, Object> map = new HashMap<String, Object>();
        // These settings are applied before any kernel init.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        com.tencent.smtt.sdk.QbSdk.initTbsSettings(map);
        // The X5 environment is initialised only on API 23 and later; older releases get only the
        // settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //x5内核初始化接口
            if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // 具有 READ_PHONE_STATE 权限
            } else {
                // Without READ_PHONE_STATE, the SDK's sensitive APIs are disabled before init.
                QbSdk.disableSensitiveApi();
            }

            QbSdk.initX5Environment(mContext, cb);
        }
    }

    /**
     * Runs the initialization directly or through this service.
     */
    public static void start(Context context) {
        mContext = context;
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT);

        // From O onward the platform limits starting services from the background, so the work
        // runs inline in that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ScreenUtil.isAppInBackground(context)) {
            initApplication();
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // In the background, the notifier's foreground notification is started; in the foreground,
        // any foreground notification is removed.
        if (ScreenUtil.isAppInBackground(this)) {
            Notifier.get().startForegroundNotify(this);
        } else {
            stopForeground(true);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Only intents carrying ACTION_INIT run the initialisation; null intents are ignored.
            if (ACTION_INIT.equals(action)) {
                initApplication();
            }
        }
    }
}
