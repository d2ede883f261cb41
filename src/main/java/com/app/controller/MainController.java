package com.app.controller;

import android.content.Context;

import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.widget.ProgressListener;

import java.util.HashMap;

import lib.core.web.JsCallback;

/**
 * Some calls answer through DataCallback, others through JsCallback from lib.base.web; check which
 * one a method takes before wiring a result.
 */
public interface MainController {

    public void loadThemes(DataCallback<ClientThemesP> callback);

    public void loadFlag(boolean check, DataCallback<Boolean> callback);

    public void openPage(String url);

    public void openLink(String url);

    public void release2();

    public void setLoading(boolean loading);

    public void clearCache();

    public void finish2();

    public void reset();

    public void loadImage(String snapshot);

    public void setData(Object data);

    /**
     * @param url
     * @param jsCallback
     */
    public void requestWithCallback(String url, JsCallback jsCallback);

    /**
     * @param pageNum
     * @param jsCallback
     */
    public void requestWith(String pageNum, JsCallback jsCallback);

    /**
     * @param url
     * @param method
     * @param params
     * @param jsCallback
     * @param finishAll
     */
    public void requestSimple(String url, String method, String params, JsCallback jsCallback, boolean finishAll);

    /**
     * @param mobile
     */
    public void requestCode(String mobile);


    /**
     * @param mobile
     */
    public void requestBind(String mobile);

    public boolean isValid(String s);

    public void sendParams(String url, HashMap<String, Object> params);

    /**
     * isPayable, payByForm, checkPayForm and payByBalance all take the same PayForm and return
     * a boolean.
     */
    public boolean isPayable(PayForm form);

    public void setPair(String method, String dataString);

    public boolean payByForm(PayForm form);

    public boolean checkPayForm(PayForm form);

    public boolean payByBalance(PayForm form);

    /**
     * @param key
     * @param data
     */
    public void saveValue(String key, String data);

    /**
     * @param key
     * @param data
     */
    public void saveUserPair(String key, String data);

    /**
     * Overload of reset(); a call with no argument picks the no-argument version.
     */
    public void reset(String name);

    /**
     * checkPhone returns whether the url was consumed; removeKey returns nothing.
     */
    public boolean checkPhone(String url);
    public void removeKey(String key);

    public void setVisible(boolean visible);

    /**
     * get token
     *
     * @return
     */
    public String getToken();

    /**
     * @param login
     * @param redirectUrl
     * @param jsCallback
     */
    public void thirdPartyLogin(ThirdLogin login, String redirectUrl, JsCallback jsCallback);

    public void selectTab(int position);

    public void showWidget(int id, ProgressListener listener);

    /**
     * These four share the names of the Activity lifecycle callbacks, but this interface does not
     * tie them to an Activity.
     */
    public void onResume();

    public void onPause();

    public void onStart();

    public void onStop();

    public void openUrl(String url);

    public void setAccount(String string);

    public void openWebPage(String url, boolean needRefresh);

    /**
     * Returns the same type that setAppController accepts.
     */
    public ApplicationController getShareController();

    /**
     * @param callback
     */
    public void loadResult(DataCallback<GeneralResultP> callback);

    public void clearAccount();

    public boolean matchPair(String key, String value);

    public void openForm(Form form);

    /**
     * @param urlAddress
     * @param method
     * @param key
     * @param callback
     */
    public void submitForm(String urlAddress, String method, String key, DataCallback<GeneralResultP> callback);

    public void share(ShareB share);

    public void resetState();

    public void refresh();

    /**
     * Same callback type as AppController.loadLevels.
     */
    public void loadLevels(DataCallback<double[]> doubleDataCallback);

    public void showDialog(Context context, String text);

    public void setAppController(ApplicationController controller);

    /**
     * @param sendUrl
     * @param httpMethod
     * @param payloadString
     * @param jsCallback
     * @param jumpToPage
     * @param resultObject
     */
    public void requestFull(String sendUrl, String httpMethod, String payloadString, JsCallback jsCallback, boolean jumpToPage, boolean resultObject);

    /**
     * @param sendUrl
     * @param httpMethod
     * @param payloadString
     * @param jumpToPage
     */
    public void login(String sendUrl, String httpMethod, String payloadString, boolean jumpToPage);

    public void loadUpdate(boolean check, DataCallback<UpdateP> callback);

    public void loadUrlList(DataCallback<ProtocolUrlListP> callback);

    /**
     * This and submit have no modifier but are still public, as every interface method is.
     */
    void loadPayments(String key,DataCallback<PaymentsP> dataCallback);

    void submit(Form form);
}
