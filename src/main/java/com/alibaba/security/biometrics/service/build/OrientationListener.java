package com.alibaba.security.biometrics.service.build;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer (how the device is held) and the light sensor while enabled, and
 * hands each reading to the frame callback.
 */
public class OrientationListener implements SensorEventListener {

    public final SensorManager sensorManager;

    public final FrameCallback callback;

    public boolean enabled;

    public OrientationListener(Context context, FrameCallback callback) {
        // Without a sensor service the manager is null and enable does nothing.
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.callback = callback;
    }

    public void enable() {
        // Enabling twice does not register the listener twice.
        if (enabled || sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        Sensor light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (light != null) {
            sensorManager.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Set even when the device has neither sensor, so disable still runs its unregister call.
        enabled = true;
    }

    public void disable() {
        if (!enabled) {
            return;
        }
        // Enabled is only true once enable found a manager, so the manager is not null here; one
        // call removes both sensors.
        sensorManager.unregisterListener(this);
        enabled = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        callback.onSensorChanged(event);
    }

    /**
     * Accuracy changes are ignored; only readings reach the callback.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
