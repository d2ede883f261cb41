package app.base.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.app.activity.CoreActivity;
import com.app.controller.AppController;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.UserDetailP;

import app.view.BaseView;

/**
 * Base of the presenters: gives the view the presenter reports to, the app controller, the current
 * user, the network state, and the check every data callback runs on the answer it receives.
 */
public abstract class BasePresenter2 {

    /**
     * The view this presenter reports to; null when none is attached.
     */
    public abstract BaseView getView();

    /**
     * Accepts any answer that arrived. An answer that carries an error is accepted too: the caller
     * reads its error and shows the reason. A null answer means the request failed; then, when
     * showPrompt is set, the view is told that the network is unusable.
     */
    public boolean checkCallbackData(Object data, boolean showPrompt) {
        if (data != null) {
            return true;
        }
        if (showPrompt) {
            BaseView view = getView();
            if (view != null) {
                view.netUnablePrompt();
            }
        }
        return false;
    }

    public boolean checkResult(Object data, boolean showPrompt) {
        return checkCallbackData(data, showPrompt);
    }

    public boolean checkResponse(Object data, boolean showPrompt) {
        return checkCallbackData(data, showPrompt);
    }

    public boolean checkData(Object data, boolean showPrompt) {
        return checkCallbackData(data, showPrompt);
    }

    public AppController getAppController() {
        return BaseController.getAppController();
    }

    public AppController getController() {
        return BaseController.getAppController();
    }

    /**
     * The logged-in user as the account service holds it.
     */
    public UserDetailP getCurrentUser() {
        return ControllerFacade.getFansController().getCurrentUserDetail();
    }

    /**
     * The screen in front, through which list rows navigate (goTo) on the presenter's behalf.
     */
    public CoreActivity getIView() {
        return getAppController().getCoreActivity();
    }

    protected Context getContext() {
        return getAppController().getContext();
    }

    public boolean isNetworkAvailable() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Turns Wi-Fi on where the system allows it, otherwise opens the network settings.
     */
    public void openNetwork() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && wifi.setWifiEnabled(true)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void init(Context context) {
    }

    public void onCreate(Context context) {
    }

    public void onAttach(Context context) {
    }

    public void onDetach() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void release() {
    }
}
