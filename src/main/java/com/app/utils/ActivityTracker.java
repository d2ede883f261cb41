/*
 * A single shared instance holds a list of activity class names fed by lifecycle callbacks: a
 * resume moves the name to the end, and a destroy removes it.
 */
package com.app.utils;

import android.app.Activity;
import android.content.Context;

import com.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/** Debug aid: keeps the screens that are alive, in the order they were last resumed, and logs them. */
public class ActivityTracker {

    private static ActivityTracker instance;
    private final List<String> screens = new ArrayList<>();

    public static synchronized ActivityTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void onActivityResume(Activity activity) {
        String name = activity.getClass().getName();
        // Removing before adding keeps one entry per class and moves it to the end. Because
        // entries are class names, two live instances of one class share a single entry.
        screens.remove(name);
        screens.add(name);
        Logger.debugTag("ActivityTracker", "resume " + name + " stack=" + screens);
    }

    public void onActivityDestroy(Activity activity) {
        screens.remove(activity.getClass().getName());
        Logger.debugTag("ActivityTracker", "destroy " + activity.getClass().getName());
    }
}
