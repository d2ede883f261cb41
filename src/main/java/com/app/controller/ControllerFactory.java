package com.app.controller;

import com.app.controller.api.JsBridgeController;

/**
 * ControllerFacade under the names the room dialogs use: the function router (the app's
 * JsBridgeController) and the user-side API service.
 */
public class ControllerFactory extends ControllerFacade {

    public static JsBridgeController getFunctionRouter() {
        return getAccountController();
    }

    public static ApiService getUserController() {
        return getFansController();
    }
}
