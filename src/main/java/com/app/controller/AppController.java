/*
 * Declares the app-wide controller contract: setup and release, activity tracking, navigation with
 * Form payloads, broadcasts, requests whose results come back through DataCallback, temporary data
 * and settings, and login state. BaseController.getAppController hands out AppCore.getInstance()
 * as this type. ControllerFacade reaches the main controller through getMainController.
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.activity.CoreActivity;
import com.app.download.DownloadInfo;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;

/**
 * @className AppController
 */
public interface AppController {

    /**
     * initialize application.
     */
    public void initApp(Context context, AppConfig config);

    /**
     * Takes the same Context and AppConfig as initApp, plus a RuntimeData.
     */
    public void initRuntime(Context context, AppConfig config, RuntimeData data);

    public AppConfig getAppConfig();

    public Context getContext();

    public void release();

    public void attachActivity(Activity activity);

    public void finishActivity(Activity activity);

    public CoreActivity getCoreActivity();

    public Activity getActivity();

    public void startIntent(Intent i, Form form);

    /**
     * Sends the intent as a local broadcast; a Serializable data object goes with it as "param".
     */
    public void sendBroadcast(Intent intent, Object data);

    /**
     * Marks whether the app is leaving (release) or running again (a main page came up).
     */
    public void setAppExit(boolean exit);

    public void startService();

    public void goTo(Class<? extends Activity> activity, Form form);

    /**
     * Unlike startActivityForResult, the caller passes no source Activity, so it does not pick
     * which activity launches the target.
     */
    public void goToForResult(Class<? extends Activity> activity, Form form, boolean finishCurrent, int requestCode);

    public void startActivityForResult(Activity activity, Class<? extends Activity> cls, Form form, boolean finishCurrent, int requestCode);

    public void checkUpdate();

    public void addDownloadTask(DownloadInfo downloadInfo);

    public void notifyMessage(Context context, int id, String message);

    public void requestGeneral(DataCallback<GeneralResultP> callback);

    public void requestWithParams(String urlString, String sign, String content, DataCallback<GeneralResultP> callback);

    public void loadProtocolUrls(DataCallback<ProtocolUrlListP> callback);

    public void loadLevels(DataCallback<double[]> callback);

    public void showToast(String msg);

    public void putTempData(String key, Object object);

    public String readString(String key);

    /**
     * T is inferred from the caller's assignment and erased at run time. A stored value of another
     * type therefore fails with ClassCastException at the call site, not inside this method.
     */
    public <T> T getTempData(String key, boolean delete);

    /**
     * Same unchecked generic return as getTempData.
     */
    public <T> T parseIntent(Intent intent);

    public void logout();
    public void openUrl(String url);
    public void restartApp();

    public void setSilent(boolean silent);
    public void setNotifyEnabled(boolean enable);

    public void clearUserData();

    public String getPrefString(String key);

    public void putSetting(String key, String value);

    public String getSetting(String key, boolean remove);

    /**
     * ControllerFacade.getAccountController casts this result to JsBridgeController, so returning
     * any other MainController makes that call throw ClassCastException.
     */
    public MainController getMainController();

    public boolean isLoggedIn();

}
