package com.ixbevan.app.oledu.receiver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.app.controller.BaseController;
import com.ixbevan.app.oledu.MainApplication;

/**
 * Hooks the app into the activity lifecycle: every created activity is pushed on
 * MainApplication.activityStack and taken off when destroyed, and MainApplication.startCount holds
 * how many activities are started (above 0 while the app is in front); the app's service hears when the app
 * comes to the front or goes to the background (AppController.setNotifyEnabled).
 */
public class ReceiverHelper {

    private static Application.ActivityLifecycleCallbacks callbacks;
    private static Application registered;

    /**
     * Registers once per application (one a process); later calls do nothing.
     */
    public static synchronized void register(Application application) {
        if (application == null || application == registered) {
            return;
        }
        registered = application;
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MainApplication.activityStack.push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                MainApplication.startCount++;
                if (MainApplication.startCount == 1 && BaseController.getAppController().getActivity() != null) {
                    // the app comes to the front: the app's service (AppConfig.service) is told, and runs
                    BaseController.getAppController().setNotifyEnabled(false);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (MainApplication.startCount > 0) {
                    MainApplication.startCount--;
                    if (MainApplication.startCount == 0 && BaseController.getAppController().getActivity() != null) {
                        // the app goes to the background
                        BaseController.getAppController().setNotifyEnabled(true);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MainApplication.activityStack.remove(activity);
            }
        };
        application.registerActivityLifecycleCallbacks(callbacks);
    }
}
