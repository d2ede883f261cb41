/*
 * Minimal presenter with no view and empty attach and detach hooks; its one use is handing out the
 * controller's MainController as a bridge.
 */
package com.app.widget.webwidget;

import android.content.Context;

import com.app.controller.MainController;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;

public class WebPresenter extends BasePresenter2 {

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
    }

    @Override
    public void onDetach() {
    }

    public MainController getBridge() {
        return getController().getMainController();
    }
}
