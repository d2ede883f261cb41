package com.app.controller;

import com.app.model.RuntimeData;

/**
 * Turns a server path into a full url on the app's server.
 */
public class UrlController {

    private static UrlController instance;

    public static synchronized UrlController getInstance() {
        if (instance == null) {
            instance = new UrlController();
        }
        return instance;
    }

    public String getFullUrl(String url) {
        return RuntimeData.getInstance().getURL(url);
    }
}
