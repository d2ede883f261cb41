package com.app.controller;

import com.app.activity.CoreApplication;
import com.app.model.RuntimeData;
import com.app.util.CacheStore;

/**
 * Application base of the app: gives the runtime data and the settings store their context.
 */
public class BaseApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        CacheStore.init(getApplicationContext());
        RuntimeData.getInstance().setContext(getApplicationContext());
    }
}
