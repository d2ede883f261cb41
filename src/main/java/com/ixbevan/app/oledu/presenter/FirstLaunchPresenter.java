/*
 * Records in the CacheStore singleton that the app has been launched: the first markFirstLaunch
 * call sets "first_launcher" to true, and later calls see true and write nothing.
 */
package com.ixbevan.app.oledu.presenter;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;
import com.app.util.CacheStore;
import com.ixbevan.app.oledu.view.BaseMarkerView;

public class FirstLaunchPresenter extends BasePresenter {
    private BaseMarkerView view;

    public FirstLaunchPresenter(BaseMarkerView v) {
        super(v);
        this.view = v;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void markFirstLaunch() {
        if (!CacheStore.getInstance().getBoolean("first_launcher")) {
            CacheStore.getInstance().putBoolean("first_launcher", true);

        }
    }
}
