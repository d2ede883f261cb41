/*
 * Stand-in for ALBiometricsJni, the JNI entry of the face-liveness native library
 * (libALBiometrics), which is native-only and cannot be had here. It does no face detection:
 * detect() measures the frame's brightness and reports no face, so the component's own code runs
 * on it without a canned "success". bh() (the native behaviour log) keeps the entries in memory,
 * and genKeyToken() hands back the token's bytes unsealed.
 */
package com.alibaba.security.biometrics.jni;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class ALBiometricsJni {

    public static final List<String> behaviourLog = new ArrayList<>();

    /**
     * Records one behaviour entry (type and payload).
     */
    public static synchronized int bh(int type, String payload) {
        behaviourLog.add(type + ":" + payload);
        return 0;
    }

    public static byte[] genKeyToken(String secToken) {
        if (secToken == null) {
            return new byte[0];
        }
        return secToken.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Runs the detector on an NV21 frame for the given detect type. The stand-in finds no face; it
     * fills only the frame's mean brightness from the luma plane.
     */
    public static NativeFrame detect(byte[] data, int width, int height, int rotation, int detectType) {
        NativeFrame frame = new NativeFrame();
        frame.detectType = detectType;
        int lumaSize = Math.min(data == null ? 0 : data.length, width * height);
        if (lumaSize > 0) {
            long sum = 0;
            for (int i = 0; i < lumaSize; i++) {
                sum += data[i] & 0xff;
            }
            frame.brightnessInfo.value = sum / (float) lumaSize;
        }
        return frame;
    }
}
