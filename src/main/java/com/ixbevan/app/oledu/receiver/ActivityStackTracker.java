package com.ixbevan.app.oledu.receiver;

import android.app.Activity;

import com.ixbevan.app.oledu.MainApplication;

import java.util.Stack;

/**
 * The activities alive in the app, oldest first, as ReceiverHelper keeps them.
 */
public class ActivityStackTracker {

    public static Stack<Activity> getActivityStack() {
        return MainApplication.activityStack;
    }
}
