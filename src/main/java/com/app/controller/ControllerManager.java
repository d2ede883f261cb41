package com.app.controller;

import com.app.controller.api.JsBridgeController;

/**
 * Access to the app's router (its JsBridgeController) from pages that hold no presenter.
 */
public class ControllerManager {

    private static ControllerManager instance;

    public static synchronized ControllerManager getInstance() {
        if (instance == null) {
            instance = new ControllerManager();
        }
        return instance;
    }

    public JsBridgeController getAppRouter() {
        return ControllerFacade.getAccountController();
    }
}
