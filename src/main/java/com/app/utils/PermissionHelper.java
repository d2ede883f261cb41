/*
 * Collects the permissions and a callback on a builder, then asks only for the ones not yet
 * granted. While the system dialog is open, the builder waits in a static slot that holds one
 * request at a time. onPermissionResult takes it out of that slot and calls it back.
 */
package com.app.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions and calls back granted or denied:
 * PermissionHelper.with(activity).permissions(...).callback(...).request(). The activity passes its
 * onRequestPermissionsResult on to onPermissionResult.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Lets onPermissionResult ignore answers that belong to other permission requests of the
     * activity.
     */
    private static final int REQUEST_CODE = 0x5A1;
    /** The request waiting for its answer. */
    private static PermissionHelper pending;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private PermissionCallback callback;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    /**
     * If the fragment has no activity, request later returns without calling back.
     */
    public static PermissionHelper with(Fragment fragment) {
        return new PermissionHelper(fragment.getActivity());
    }

    public PermissionHelper permissions(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public PermissionHelper permission(String... names) {
        return permissions(names);
    }

    public PermissionHelper callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionHelper setCallback(PermissionCallback callback) {
        return callback(callback);
    }

    /** Calls back at once when all are granted already, else asks the user. */
    public void request() {
        // No activity means no answer at all: neither onGranted nor onDenied is called.
        if (activity == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permission list also lands here and counts as granted.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // Stored before asking so the answer can find this request; a later request made before
        // the answer replaces it.
        pending = this;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public static void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionHelper request = pending;
        // Cleared before the callback runs, so the callback can start a new request.
        pending = null;
        // An empty result array counts as denied. Results [GRANTED, DENIED] also give onDenied,
        // because every entry must be granted.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (request.callback != null) {
            if (granted) {
                request.callback.onGranted();
            } else {
                request.callback.onDenied();
            }
        }
    }
}
