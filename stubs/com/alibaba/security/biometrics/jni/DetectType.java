/*
 * Stand-in for the detect-type codes of the face-liveness native library (libALBiometrics), which
 * is native-only and cannot be had here. The codes tell the native detector which action the
 * current frame is checked for.
 */
package com.alibaba.security.biometrics.jni;

public class DetectType {

    public static final int DETECT_TYPE_NONE = 0;

    public static final int DETECT_TYPE_BLINK = 1;

    public static final int DETECT_TYPE_MOUTH = 2;

    public static final int DETECT_TYPE_YAW = 3;

    public static final int DETECT_TYPE_PITCH = 4;

    public static final int DETECT_TYPE_BLINK_STILL = 11;

    public static final int DETECT_TYPE_MOUTH_STILL = 12;

    public static final int DETECT_TYPE_YAW_STILL = 13;

    public static final int DETECT_TYPE_PITCH_STILL = 14;
}
