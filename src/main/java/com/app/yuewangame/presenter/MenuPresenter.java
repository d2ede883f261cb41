/*
 * Fetches the menu configuration and hands it to a MenuView. loadMenuConfig shows the loading
 * state, builds a new callback and sends the request through the fans controller. The callback
 * shows the menu only when the response succeeds.
 */
package com.app.yuewangame.presenter;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.GamesP;
import com.app.model.protocol.MenuConfigP;
import com.app.model.protocol.UserP;
import com.app.yuewangame.view.MenuView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

public class MenuPresenter extends BasePresenter {

    private MenuView view;
    private ApiService service;

    private DataCallback<GamesP> gamesCallback = null;
    private DataCallback<UserP> userCallback = null;
    private DataCallback<MenuConfigP> menuCallback;

    public MenuPresenter(MenuView view) {
        super(view);
        this.view = view;
        this.service = ControllerFacade.getFansController();
    }


    @Override
    public BaseView getView() {
        return view;
    }

    private void initMenuCallback() {

        menuCallback = new DataCallback<MenuConfigP>() {
            @Override
            public void dataCallback(MenuConfigP object) {
                // requestDataFinish sits inside the checkCallbackData branch, so it is called only
                // when that check passes. Whether the response is an error or a success does not
                // matter.
                if (checkCallbackData(object, false)) {
                    if (object != null && object.isErrorNone()) {
                        view.showMenu(object);

                    }
                    view.requestDataFinish();
                }
            }
        };
    }

    public void loadMenuConfig() {
        view.startRequestData();
        initMenuCallback();
        service.getMenuConfig(menuCallback);
    }


}
