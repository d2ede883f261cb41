/*
 * Fetches the boot configuration from the server by two routes and checks whether the installed
 * app version is newer than the one last recorded. loadMenuConfig builds its own URL and calls
 * HTTPCaller directly. loadConfig goes through the ApiService from
 * ControllerFacade.getFansController(). Both send a successful result to view.showSubmitResult,
 * but they handle failure differently. isVersionUpgraded compares the package version code with an
 * int kept in default SharedPreferences and stores the newer one.
 */
package com.ixbevan.app.oledu.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.net.HTTPCaller;
import com.app.model.RuntimeData;
import com.app.model.protocol.CommomsResultP;
import com.ixbevan.app.oledu.AppConstants;
import com.ixbevan.app.oledu.view.CommonResultView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

public class BootConfigPresenter extends BasePresenter {
    private CommonResultView view;
    private ApiService dataManager;


    public BootConfigPresenter(CommonResultView view) {
        super(view);
        this.view = view;
        this.dataManager = ControllerFacade.getFansController();
    }


    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * 用户菜单
     */
    public void loadMenuConfig() {
        // serverIp is stored Base64-encoded; it is decoded with DEFAULT flags to get the base URL,
        // and the endpoint path is appended to it.
        // The server setting (app.server.url), when set, points the app at a server on this machine.
        String ip = System.getProperty(RuntimeData.SERVER_URL_PROPERTY);
        // A property value, even an empty one, is used as it stands without decoding; only the
        // AppConstants fallback goes through Base64.
        if (ip == null) {
            ip = AppConstants.serverIp;
            byte[] ipByte = ip.getBytes();
            ip = new String(android.util.Base64.decode(ipByte, android.util.Base64.DEFAULT));
        }
        // The path and the fixed query product_menu=1 are joined straight onto the base URL, with
        // no separator handling.
        String url = ip + "/api/product_channels/boot_config?product_menu=1" ;
        HTTPCaller.Instance().get(CommomsResultP.class, url, new DataCallback<CommomsResultP>() {
            @Override
            public void dataCallback(CommomsResultP setting) {
                super.dataCallback(setting);
                // A null response reaches neither branch, so the view gets no call at all. A
                // non-null error response calls showSubmitResult(null), so the view must accept
                // null.
                if (null != setting) {
                    if (setting.isErrorNone()) {
                        view.showSubmitResult(setting);
                    } else {
                        view.showSubmitResult(null);
                    }
                }
            }
        });

    }

    public void loadConfig() {
        // Unlike loadMenuConfig, any failure here, including a null response, calls resetForm
        // rather than showSubmitResult.
        dataManager.loadBootConfig(new DataCallback<CommomsResultP>() {
            @Override
            public void dataCallback(CommomsResultP commonResultP) {
                super.dataCallback(commonResultP);
                if (null != commonResultP) {
                    if (commonResultP.isErrorNone()) {
                        view.showSubmitResult(commonResultP);
                    } else {
                        view.resetForm();
                    }
                } else {
                    view.resetForm();
                }
            }
        });
    }

    /**
     * 验证版本号
     */
    public boolean isVersionUpgraded(Activity ctx) {
        // When VERSION_KEY has never been written, getInt returns 0, so any positive version code
        // counts as an upgrade. For example, a first launch at versionCode 5 gives 5 > 0, stores 5
        // and returns true; the next call gives 5 > 5, which is false.
        boolean isUpgraded = true;
        String pkName = ctx.getPackageName();
        int versionCode = -1;
        PackageInfo pi;
        try {
            pi = ctx.getPackageManager().getPackageInfo(pkName, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the method reports an upgrade and stores nothing.
            return true;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        int sv = sp.getInt("VERSION_KEY", 0);
        if (versionCode > sv) {
            // commit writes synchronously, so the new code is stored before the method returns.
            sp.edit().putInt("VERSION_KEY", versionCode).commit();
        } else {
            // An equal or lower version code returns false and leaves the stored value unchanged.
            isUpgraded = false;
        }

        return isUpgraded;
    }
}
