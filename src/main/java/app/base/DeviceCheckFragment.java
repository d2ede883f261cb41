/*
 * Turns the phone's magnetometer into a live field-strength meter with a dial, a result text and
 * vibration. Clicking the check button walks a three-value checkState: 0 shows an explanation
 * dialog whose OK button starts checking, 1 means the sensor listeners are registered, 2 means
 * stopped, and later clicks toggle between 1 and 2. Accelerometer events only store gravity. Each
 * magnetometer event stores the field vector and posts a message to a main-looper handler, which
 * combines both into one number, updates the text and vibration, and animates the dial. onPause
 * drops the listeners, and onResume registers them again only while checkState is 1.
 */
package app.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.views.DashboardView4;
import com.example.wificheck.R;

import java.text.DecimalFormat;

import app.base.presenter.BasePresenter2;

public class DeviceCheckFragment extends ProgressDialogFragment implements View.OnClickListener, SensorEventListener {

    private DashboardView4 dashboard;
    private View contentView;
    private TextView checkButton;
    private TextView resultText;
    private DecimalFormat formatter;

    /**
     * 0 before the first start, 1 while sensing, 2 after the user stops; only state 1 keeps sensor
     * listeners registered.
     */
    private int checkState = 0;

    private SensorManager sensorManager;
    private Sensor magneticSensor,accelSensor;
    private Vibrator vibrator;

    /**
     * Output buffers for SensorManager.getRotationMatrix, reused and overwritten on every
     * magnetometer message.
     */
    private float[] rotationMatrix = new float[9];
    /**
     * Latest accelerometer and magnetometer vectors. Each stays null until that sensor's first
     * event, and the handler computes nothing until both are set.
     */
    private float[] gravity = null;
    private float[] geomagnetic = null;
    private float[] inclinationMatrix = new float[9];

    /**
     * True when no dial animation is running. A new animation starts only then, so readings that
     * arrive during a 500 ms run are not animated.
     */
    private boolean animating = true;
    private Handler handler;

    /**
     * Animates the dial's mRealTimeValue property from its current velocity to the truncated
     * reading over 500 ms at constant speed, e.g. 150.7 becomes 150. Each frame also writes the
     * value through setVelocity.
     */
    private void animateDashboard(float reading) {
        if (animating) {
            ObjectAnimator animator=ObjectAnimator.ofInt(dashboard,"mRealTimeValue"
                    ,dashboard.getVelocity(),(int)reading);
            animator.setDuration(500).setInterpolator(new LinearInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = true;
                }

                // Clearing the flag at start and restoring it on end or cancel lets at most one
                // animation from this method run at a time.
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = false;
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curentVelocity = (Integer) animation.getAnimatedValue();
                    dashboard.setVelocity(curentVelocity);
                }
            });
            animator.start();
        }
    }

    /**
     * Applies a state to the UI and sensors. State 1 sets the stop label and pressed style,
     * registers both sensors at normal delay and reports the start. Any other value sets the
     * recheck label, unregisters both sensors and stops vibration.
     */
    private void updateCheckState(int state) {
        if (state == 1) {
            checkButton.setText("停止检测");
            checkButton.setBackgroundResource(R.drawable.btn_camera_check_normal_press);
            checkButton.setTextColor(0xff769ff5);
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_NORMAL);
            reportCheckStart();
        } else {
            checkButton.setText("重新检测");
            checkButton.setBackgroundResource(R.drawable.btn_camera_check_normal);
            checkButton.setTextColor(0xffffffff);
            sensorManager.unregisterListener(this, magneticSensor);
            sensorManager.unregisterListener(this, accelSensor);
            vibrator.cancel();
        }
    }

    /**
     * Tells the fans controller that a "camera" check began; the callback is a fresh DataCallback,
     * so nothing in this class reads the reply.
     */
    private void reportCheckStart() {
        ControllerFacade.getFansController().detectUserType("camera", new DataCallback<>());
    }

    /**
     * Shows the explanation dialog with only its first text line visible. Only its OK button moves
     * checkState from 0 to 1 and starts sensing. If the dialog is closed another way, the state
     * stays 0 and the next click shows the dialog again.
     */
    private void showTipDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.myDialogTheme);

        dialog.setContentView(R.layout.dialog_camera_check_tip);

        View button = dialog.findViewById(R.id.tv_ok);
        TextView tv_1 = (TextView) dialog.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) dialog.findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) dialog.findViewById(R.id.tv_3);
        tv_2.setVisibility(View.GONE);
        tv_3.setVisibility(View.GONE);
        tv_1.setText("磁场扫描的原理是基于手机自带磁感，检测周围磁场强度，你可以通过本APP检测附近是否有异常设备，以达到隐私安全等目标");

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkState = 1;
                checkButton.setText("停止检测");
                updateCheckState(checkState);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views come from contentView, which onCreateView sets. None of the fields are set if
        // the activity is already finishing.
        if (getActivity()!=null&&!getActivity().isFinishing()) {
            formatter = new DecimalFormat("#.##");
            dashboard = (DashboardView4) contentView.findViewById(R.id.noiseboardView);
            checkButton = (TextView) contentView.findViewById(R.id.tv_device_check);
            resultText = (TextView) contentView.findViewById(R.id.tv_check_result);
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

            // Bound to the main looper, so the math and view updates below run on the UI thread,
            // once per magnetometer event.
            handler = new Handler(getActivity().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (gravity != null && geomagnetic != null) {
                        // When this returns false the message is ignored, and the text, dial and
                        // vibration keep their previous state.
                        boolean success = SensorManager.getRotationMatrix(rotationMatrix,
                                inclinationMatrix, gravity, geomagnetic);
                        if (success) {
                            // For each device axis j, takes the dot product of the inclination
                            // matrix's second row with column j of the rotation matrix and scales
                            // it by the field component on that axis. fuzhi is the sum of the
                            // three products, e.g. 0.5·40 + 0.8·60 + 0.1·20 = 70.
                            float q = inclinationMatrix[3 * 1 + 0] * rotationMatrix[3 * 0 + 0]
                                    + inclinationMatrix[3 * 1 + 1] * rotationMatrix[3 * 1 + 0]
                                    + inclinationMatrix[3 * 1 + 2] * rotationMatrix[3 * 2 + 0];
                            q *= geomagnetic[0];
                            float p = inclinationMatrix[3 * 1 + 0] * rotationMatrix[3 * 0 + 1]
                                    + inclinationMatrix[3 * 1 + 1] * rotationMatrix[3 * 1 + 1]
                                    + inclinationMatrix[3 * 1 + 2] * rotationMatrix[3 * 2 + 1];
                            p *= geomagnetic[1];
                            float k = inclinationMatrix[3 * 1 + 0] * rotationMatrix[3 * 0 + 2]
                                    + inclinationMatrix[3 * 1 + 1] * rotationMatrix[3 * 1 + 2]
                                    + inclinationMatrix[3 * 1 + 2] * rotationMatrix[3 * 2 + 2];
                            k *= geomagnetic[2];
                            float fuzhi = q + p + k;

                            // Above 100, each message starts a one-second vibration; at or below
                            // 100, any vibration is cancelled.
                            if (fuzhi>100) {
                                vibrator.vibrate(1000);
                            } else {
                                vibrator.cancel();
                            }

                            animateDashboard(fuzhi);

                            // Text bands: below 100 prompts the user to move closer, above 200
                            // reports a strong field, and 100 through 200 inclusive reports a
                            // suspected device. A value of exactly 100 therefore shows the
                            // suspected-device text without vibrating.
                            if (fuzhi<100) {
                                resultText.setText("将手机移至可疑设备附近");
                                resultText.setTextSize(14);
                                resultText.setTextColor(0xff333333);
                            }else if (fuzhi > 200) {
                                resultText.setText("检测到高磁场");
                                resultText.setTextColor(0xffff0000);
                                resultText.setTextSize(20);
                            }else {
                                resultText.setText("检测到疑似摄像设备");
                                resultText.setTextColor(0xffff0000);
                                resultText.setTextSize(20);
                            }
                        }
                    }
                }
            };

            // The click listener is attached only here, so the button does nothing if the activity
            // was already finishing.
            checkButton.setOnClickListener(this);

        }
    }

    @Override
    public void onClick(View view) {
        // Click cycle: 0 opens the tip dialog, 1 stops the check (state 2), and 2 restarts it
        // (state 1).
        if (view.getId() == R.id.tv_device_check) {
            if (checkState == 0) {
                showTipDialog();
            } else if (checkState == 1) {
                checkState = 2;
                updateCheckState(checkState);
            } else {
                checkState = 1;
                updateCheckState(checkState);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept so that onActivityCreated, which runs later, can find the dashboard,
        // button and result views in it.
        View rootView = inflater.inflate(R.layout.fragment_cameracheck, container, false);
        contentView = rootView;
        return rootView;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(this, magneticSensor);
        sensorManager.unregisterListener(this, accelSensor);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Leaving the foreground always drops both listeners and stops vibration, whatever checkState
     * is. checkState itself is kept so onResume can decide.
     */
    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this, magneticSensor);
        sensorManager.unregisterListener(this, accelSensor);
        vibrator.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the listeners again only for an active check, so a stopped or not-yet-started
        // check stays silent after returning.
        if (checkState == 1) {
            sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor event, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only magnetometer events trigger a handler message, so the display updates at the
        // magnetometer's rate using the most recent gravity. Other sensor types are ignored.
        float [] values = sensorEvent.values;
        int sensorType = sensorEvent.sensor.getType();
        StringBuffer sb = new StringBuffer();
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                sb.append("X==" + values[0] + "\n").append("Y==" + values[1]+ "\n").append("N==" + values[2]+ "\n");
                gravity=sensorEvent.values;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagnetic = sensorEvent.values;
                handler.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }


}
