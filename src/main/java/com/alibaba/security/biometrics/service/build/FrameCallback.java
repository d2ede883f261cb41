package com.alibaba.security.biometrics.service.build;

import android.hardware.SensorEvent;

/**
 * Receives the camera's preview frames and the device's sensor events.
 */
public interface FrameCallback {

    void onPreviewFrame(byte[] data, int width, int height, int dataSource);

    void onSensorChanged(SensorEvent event);
}
