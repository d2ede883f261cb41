package com.app.service;

/**
 * The app's background service: its work is done by YYServiceMain.
 */
public class YYService extends MessageService {

    @Override
    protected ServiceMain getServiceMain() {
        return YYServiceMain.instance();
    }
}
