/*
 * Detects strong magnetic fields near the phone by combining accelerometer and magnetometer
 * readings. A button cycles a three-value state. The first press shows a tip dialog whose OK
 * starts checking, and later presses alternate stop and restart through updateState, which swaps
 * the button look and the animation and registers or unregisters both sensors. onSensorChanged
 * stores the latest readings and, when the field's X component moves enough, posts to a
 * main-thread handler that computes a field value and drives the gauge view, the result text and
 * the vibrator. onPause and onResume release and restore the sensors while checking.
 */
package com.app.ui;

import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.views.NoiseboardView;
import com.example.wificheck.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 误用摄像头检测
 */

public class CameraCheckActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {

    private TextView checkButton;
    private TextView resultText;
    private ImageView backButton;
    private ImageView deviceButton;
    private SensorManager sensorManager;
    private Sensor magneticSensor;
    private Sensor accelerometer;
    private Vibrator vibrator;

    private GifImageView gifImage;

    private Handler handler;
    private int state = 0;  // 0 未开始  1 检测中  2 已停止
    private float[] rotationMatrix = new float[9];
    private float[] gravity = null;
    private float[] geomagnetic = null;
    private float[] inclinationMatrix = new float[9];
    private NoiseboardView noiseboardView;
    private GifDrawable gifDrawable = null;

    /**
     * X component of the previous magnetometer event; it starts at 0, so the first reading whose X
     * exceeds 2 in magnitude triggers a computation.
     */
    private float lastMagneticX = 0;

    /**
     * Any value other than 1, both 0 and 2, takes the stopped branch, which restores the idle
     * image, drops both sensor listeners and stops vibration.
     */
    private void updateState(int stateCurrent) {
        if (stateCurrent == 1) {
            checkButton.setText("停止检测");
            checkButton.setBackgroundResource(R.drawable.btn_camera_check_normal_press);
            checkButton.setTextColor(0xff1ccccc);
            if (gifDrawable != null)
                gifImage.setImageDrawable(gifDrawable);
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            checkButton.setText("重新检测");
            checkButton.setBackgroundResource(R.drawable.btn_camera_check_normal);
            checkButton.setTextColor(0xffffffff);
            gifImage.setImageResource(R.drawable.camera_check_idle);

            sensorManager.unregisterListener(this, magneticSensor);
            sensorManager.unregisterListener(this, accelerometer);
            vibrator.cancel();
        }
    }

    // 初始化一些view
    private void initViews() {
        gifImage = findViewById(R.id.img_gif_camera_check);
        checkButton = findViewById(R.id.tv_device_check);
        resultText = findViewById(R.id.tv_check_result);
        resultText.setTextSize(14);
        backButton = findViewById(R.id.img_back);
        deviceButton = findViewById(R.id.img_device);

        noiseboardView = findViewById(R.id.noiseboardView);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Bound to the main looper so views and the vibrator can be touched directly; nothing is
        // computed until both a gravity and a magnetic reading exist, or when getRotationMatrix
        // reports failure.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (gravity != null && geomagnetic != null) {
                    boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic);
                    if (success) {
                        // The three sums are row 1 of the product of inclinationMatrix and
                        // rotationMatrix (row-major, index 3*row+col); each is multiplied by the
                        // matching geomagnetic component and added, giving that row dotted with
                        // the raw field vector.
                        float magneticDirection = inclinationMatrix[3] * rotationMatrix[0] + inclinationMatrix[4] * rotationMatrix[3]
                                + inclinationMatrix[5] * rotationMatrix[6];
                        magneticDirection = magneticDirection * geomagnetic[0];
                        float temp = inclinationMatrix[3] * rotationMatrix[1] + inclinationMatrix[4] * rotationMatrix[4]
                                + inclinationMatrix[5] * rotationMatrix[7];
                        magneticDirection = magneticDirection + temp * geomagnetic[1];

                        temp = inclinationMatrix[3] * rotationMatrix[2] + inclinationMatrix[4] * rotationMatrix[5]
                                + inclinationMatrix[5] * rotationMatrix[8];
                        magneticDirection = magneticDirection + temp * geomagnetic[2];

                        // The vibration threshold is strict: exactly 100 cancels vibration while
                        // the text below still shows the middle message.
                        if (magneticDirection > 100f) {
                            vibrator.vibrate(1000);
                        } else {
                            vibrator.cancel();
                        }

                        noiseboardView.setRealTimeValue(magneticDirection);
                        // Three bands of the same value: below 100 prompts to move closer, above
                        // 200 reports a high field, and 100 to 200 inclusive reports a suspected
                        // device; e.g. 150 gives the middle message, 250 the high-field one.
                        if (magneticDirection < 100) {
                            resultText.setText("将手机移至可疑设备附近");
                            resultText.setTextSize(14);
                            resultText.setTextColor(0xff333333);
                        } else if (magneticDirection > 200) {
                            resultText.setText("检测到高磁场");
                            resultText.setTextColor(0xff1ccccc);
                            resultText.setTextSize(20);
                        } else {
                            resultText.setText("检测到疑似摄像设备");
                            resultText.setTextColor(0xff1ccccc);
                            resultText.setTextSize(20);
                        }
                    }
                }
            }
        };
        // A load failure leaves gifDrawable null, which updateState checks before using it.
        try {
            gifDrawable = new GifDrawable(getResources(), R.drawable.camera_check);
        } catch (IOException e) {
            e.printStackTrace();
            gifDrawable = null;
        }
        checkButton.setOnClickListener(this);
        deviceButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    // 开始检测前弹出的提示框
    private void showTipDialog() {
        // Only the OK button moves state to 1 and starts the sensors; closing the dialog any other
        // way leaves state at 0, so the next press shows it again.
        Dialog dialog = new Dialog(this, R.style.myDialogTheme);
        dialog.setContentView(R.layout.dialog_camera_check_tip);
        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = 1;
                checkButton.setText("停止检测");
                updateState(state);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // From 0 the tip dialog decides; 1 stops and becomes 2; 2 restarts directly as 1 without
        // the dialog.
        if (v.getId() == R.id.tv_device_check) {
            if (state == 0) {
                showTipDialog();
            } else if (state == 1) {
                state = 2;
                updateState(2);
            } else {
                state = 1;
                updateState(1);
            }
        } else if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.img_device) {
            goTo(DeviceScanActivity.class);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_camera_check);
        super.onCreateContent(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the listeners onPause removed, only while a check is running, so a stopped
        // check stays stopped after returning.
        if (state == 1) {
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        int sensorType = event.sensor.getType();
        StringBuffer sb = new StringBuffer();
        switch (sensorType) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                // Keeps the event's values array itself; the handler reads whichever arrays were
                // stored last.
                geomagnetic = event.values;
                // Posting is throttled: a message goes out only when X changes by more than 2 from
                // the previous event, e.g. 30 then 33 posts, 30 then 31.5 does not; lastMagneticX
                // is updated either way.
                if (Math.abs(lastMagneticX - geomagnetic[0]) > 2) {
                    handler.sendEmptyMessage(0);
                }
                lastMagneticX = event.values[0];
                break;
            case Sensor.TYPE_ACCELEROMETER:
                sb.append("X==" + values[0] + "\n").append("Y==" + values[1] + "\n").append("N==" + values[2] + "\n");
                gravity = event.values;
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onPause() {
        // Runs whenever the screen is paused, regardless of state.
        super.onPause();
        sensorManager.unregisterListener(this, magneticSensor);
        sensorManager.unregisterListener(this, accelerometer);
        vibrator.cancel();
    }

}
