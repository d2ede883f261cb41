package com.alibaba.security.biometrics.core.data.record;

import android.os.Build;

import com.alibaba.security.biometrics.core.data.info.BaseInfo;

/**
 * The device a session runs on, taken from the build properties when created.
 */
public class DeviceInfo extends BaseInfo {

    public String brand = Build.BRAND;

    public String model = Build.MODEL;

    public String osVersion = Build.VERSION.RELEASE;

    public int sdkInt = Build.VERSION.SDK_INT;
}
