/*
 * Loads the menu configuration for a MenuView through the controller from
 * ControllerFacade.getFansController and reports the result back to that view. loadMenu builds a
 * fresh callback and passes it to getMenuConfig. The callback renders the menu only for a
 * non-null, error-free response, and ends the loading state whenever checkCallbackData accepts the
 * response.
 */
package com.app.foundwidget;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.GamesP;
import com.app.model.protocol.MenuConfigP;
import com.app.model.protocol.UserP;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;

public class FindPresenter extends BasePresenter2 {

    private ApiService controller;
    private MenuView view;
    private DataCallback<MenuConfigP> menuCallback;
    private DataCallback<UserP> userCallback = null;
    private DataCallback<GamesP> gamesCallback = null;

    public FindPresenter(MenuView view) {
        this.view = view;
        controller = ControllerFacade.getFansController();
    }

    @Override
    public BaseView getView() {
        return view;
    }


    private void initMenuCallback() {
        menuCallback = new DataCallback<MenuConfigP>() {

            @Override
            public void dataCallback(MenuConfigP menuP) {
                // A response rejected by checkCallbackData reaches neither renderMenu nor
                // requestDataFinish, so the loading state stays as it was.
                if (checkCallbackData(menuP, false)) {
                    if (menuP != null && menuP.isErrorNone()) {
                        view.renderMenu(menuP);
                    }

                    view.requestDataFinish();
                }
            }
        };

    }

    public void loadMenu() {
        initMenuCallback();
        controller.getMenuConfig(menuCallback);
    }

}
