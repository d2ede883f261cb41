/*
 * Turns the detection config, errors and throttled sensor readings into bundles and passes them to
 * ReportHelper under the ids "config", "error" and "sensor". logSensor records nothing until
 * startSensors sets a positive interval. startSensors also zeroes lastSensorTime, so the next
 * reading is logged at once. After that, logSensor keeps one reading per interval, measured in
 * wall-clock milliseconds. logError also writes the throwable to the error log.
 */
package com.alibaba.security.biometrics.service.build;

import android.hardware.SensorEvent;
import android.os.Bundle;

import com.alibaba.security.biometrics.core.face.config.BiometricsParams;
import com.app.util.Logger;

import lib.core.common.base.util.JsonUtils;

import java.util.Arrays;

/**
 * Logs the detection's configuration, errors and, at the configured interval, sensor readings,
 * through {@link ReportHelper}.
 */
public class Reporter {

    public static final String TAG = "Reporter";

    private static final Reporter INSTANCE = new Reporter();

    /** Milliseconds between two logged sensor readings; 0 logs none. */
    public int sensorIntervals;

    public long lastSensorTime;

    public static Reporter getInstance() {
        return INSTANCE;
    }

    public void startSensors(int intervals) {
        sensorIntervals = intervals;
        lastSensorTime = 0;
    }

    public void logSensor(SensorEvent event) {
        if (sensorIntervals <= 0 || event == null || event.sensor == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // With an interval of 500, a reading at t is logged, one at t+300 is dropped and one at
        // t+500 is logged.
        if (now - lastSensorTime < sensorIntervals) {
            return;
        }
        lastSensorTime = now;
        Bundle bundle = new Bundle();
        bundle.putInt("type", event.sensor.getType());
        bundle.putString("values", Arrays.toString(event.values));
        ReportHelper.getInstance().report("sensor", bundle);
    }

    public void logConfig(BiometricsParams config) {
        Bundle bundle = new Bundle();
        bundle.putString("config", JsonUtils.toJson(config));
        ReportHelper.getInstance().report("config", bundle);
    }

    public void logError(Throwable throwable) {
        Logger.error(TAG, throwable);
        Bundle bundle = new Bundle();
        bundle.putString("error", String.valueOf(throwable));
        ReportHelper.getInstance().report("error", bundle);
    }
}
