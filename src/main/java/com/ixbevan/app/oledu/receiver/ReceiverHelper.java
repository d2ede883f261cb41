package com.ixbevan.app.oledu.receiver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixbevan.app.oledu.MainApplication;

/**
 * Hooks the app into the activity lifecycle: every created activity is pushed on
 * MainApplication.activityStack and taken off when destroyed, and MainApplication.startCount holds
 * how many activities are started (above 0 while the app is in front).
 */
public class ReceiverHelper {

    private static Application.ActivityLifecycleCallbacks callbacks;

    /**
     * Registers once per process; later calls do nothing.
     */
    public static synchronized void register(Application application) {
        if (callbacks != null || application == null) {
            return;
        }
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MainApplication.activityStack.push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                MainApplication.startCount++;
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
