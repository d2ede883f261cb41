/*
 * Holds the application object in a static field, set in the constructor and again in onCreate, so
 * getApplication returns it without a Context; before construction it returns null.
 */
package com.app.activity;

import android.app.Application;

/**
 * The application object, reachable from anywhere through getApplication().
 */
public class CoreApplication extends Application {

    private static CoreApplication application;

    public CoreApplication() {
        application = this;
    }

    public static CoreApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
