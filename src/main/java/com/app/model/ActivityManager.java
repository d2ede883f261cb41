/*
 * Keeps one shared list of activities so they can be finished together, and leaving the app also
 * clears the current activity that RuntimeData holds.
 */
package com.app.model;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps activities that are to be closed together (finishAllActivity) or on leaving the app.
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Null and repeated activities are ignored, so each activity is held at most once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // The loop runs over a copy, so the list can change while activities finish without
        // breaking the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied even for activities that were already finishing.
        activities.clear();
    }

    public void AppExit() {
        finishAllActivity();
        RuntimeData.getInstance().setCurrentActivity(null);
    }
}
