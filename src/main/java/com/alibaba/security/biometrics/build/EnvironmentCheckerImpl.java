/*
 * Checks in a fixed order: the CPU or emulator, then a camera, then camera permission. The first
 * check that fails returns false and leaves its code in status, which getStatus reads.
 */
package com.alibaba.security.biometrics.build;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import lib.core.common.base.util.DeviceUtils;

/**
 * Checks the device can run the detection: an emulator or an x86 CPU only when supportX86 is set,
 * a camera, and the camera permission granted.
 */
public class EnvironmentCheckerImpl implements EnvironmentChecker {

    /** Emulator or x86 device without supportX86. */
    public static final int ERROR_X86_NOT_SUPPORTED = -10105;

    public static final int ERROR_NO_CAMERA = -10101;

    public static final int ERROR_NO_CAMERA_PERMISSION = -10102;

    /**
     * Used for the camera feature lookup and the permission check.
     */
    public final Context context;

    /**
     * 0 after a run that passes, otherwise the code of the first check that failed.
     */
    public int status;

    public EnvironmentCheckerImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean check(boolean supportX86) {
        // Reset on each call, so a failure from an earlier call is not reported again.
        status = 0;
        // For example, on an emulator with supportX86 false, status becomes -10105 and the camera
        // checks are skipped.
        if (!supportX86 && (DeviceUtils.isEmulator() || isX86())) {
            status = ERROR_X86_NOT_SUPPORTED;
            return false;
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            status = ERROR_NO_CAMERA;
            return false;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            status = ERROR_NO_CAMERA_PERMISSION;
            return false;
        }
        return true;
    }

    private static boolean isX86() {
        String[] abis = Build.SUPPORTED_ABIS;
        // Looks only at the first ABI, the one the device prefers, so a device that lists an ARM
        // ABI first is not treated as x86.
        return abis != null && abis.length > 0 && abis[0] != null && abis[0].startsWith("x86");
    }

    @Override
    public int getStatus() {
        return status;
    }
}
