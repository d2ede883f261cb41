/*
 * Watches the device accelerometer and calls an OnShakeListener when an x or y reading crosses a
 * fixed limit, at most once per second. The constructor registers with the SensorManager at once,
 * so events can arrive as soon as it returns. unregisterSensor stops delivery and registerSensor
 * starts it again. A listener must be set through setListener before a qualifying event arrives,
 * because onShake is called on the stored listener without a check.
 */
package com.app.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * 检测摇一摇事件
 */

public class ShakeListener implements SensorEventListener {

    private static final int SPEED_THRESHOLD = 70;
    private static final int SHAKE_INTERVAL = 3000;
    private SensorManager sensorManager;
    private Sensor sensor;
    /** 【成员变量】当前上下文 */
    private Context context;
    /** 【成员变量】最近一次检测的时间 */
    private long lastUpdateTime;
    /** 【成员变量】x坐标的数值 */
    private float lastX;
    /** 【成员变量】y坐标的数值 */
    private float lastY;
    /** 【成员变量】z坐标的数值 */
    private float lastZ;

    /**
     * Starts at 0, so the first qualifying event always passes the one-second gap test.
     */
    private long lastShakeTime;

    /** 【成员变量】摇晃监听器 */
    private OnShakeListener listener;

    /** 左右摇一摇  */
    private int shakeDirection = 0;

    /**
     * 设置监听器
     */
    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    /**
     * 【类的】构造方法 传入一个当前环境上下文
     */
    public ShakeListener(Context context) {
        this.context = context;
        registerSensor();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        handleSensorEvent(event);
    }

    public void handleSensorEvent(SensorEvent event){
        // Readings from any other sensor type are ignored.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float values[] = event.values;
            // These constants index the x, y and z entries of event.values.
            float x = values[SensorManager.DATA_X];
            float y = values[SensorManager.DATA_Y];
            float z = values[SensorManager.DATA_Z];
            // Only a strong x or y reading counts, and z is never tested. For example, x = -13
            // passes, while x = 5 with y = 10 fails both limits and is dropped.
            if (Math.abs(x) > 12 || Math.abs(y) > 14) {//通过阀值过滤杂波
                Log.i("XYZ", Float.toString(x) + "  " + Float.toString(y) + " " + Float.toString(z));

                // A positive x gives 4, and zero or a negative x gives 3.
                if (x > 0) {
                    shakeDirection = 4;
                } else {
                    shakeDirection = 3;
                }
                // 两次回调至少间隔1秒
                long nowTime = System.currentTimeMillis();
                if (nowTime - lastShakeTime > 1000) {
                    // Stamping the time here means any qualifying event within the next 1000 ms is
                    // dropped. For example, a shake at t=5000 blocks t=5600 and lets t=6001
                    // through.
                    lastShakeTime = System.currentTimeMillis();
                    listener.onShake();
                }
            }
        }
    }
    /**
     * 摇一摇不用的时候，暂停
     */
    public void unregisterSensor() {
        sensorManager.unregisterListener(this);
    }

    /**
     * 摇一摇注册监听
     */
    public void registerSensor() {
        // If the sensor service or the accelerometer is missing, nothing is registered and onShake
        // can never fire.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            // SENSOR_DELAY_GAME asks for a faster event rate than the default.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void reset(){

    }

    /**
     * 摇动监听接口
     * @ClassName: OnShakeListener
     */
    public interface OnShakeListener {

        /**
         * 摇动了
         */
        void onShake();
    }

}
