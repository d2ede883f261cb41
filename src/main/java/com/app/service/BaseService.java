/*
 * Lazily created singleton MessageService whose getServiceMain hook returns the BaseServiceMain
 * singleton.
 */
package com.app.service;

public class BaseService extends MessageService {

    private static BaseService _instance = null;

    protected BaseService() {
        super();
    }

    public static BaseService instance() {
        if (_instance == null) {
            _instance = new BaseService();
        }
        return _instance;
    }

    @Override
    protected ServiceMain getServiceMain() {
        return BaseServiceMain.instance();
    }

}
