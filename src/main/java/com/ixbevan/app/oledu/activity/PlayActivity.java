/*
 * Plays chapter audio full screen in landscape. It lets the user return to the portrait screen
 * either by a button or by turning the device upright. It reads a PlayForm parameter, sets up the
 * room and pager from it, and forces sensor landscape. After a delay it starts an orientation
 * listener that triggers the back path once the device goes from landscape to upright. The back
 * path writes the current page, pause state and seek position into the form and returns it to the
 * caller as the activity result.
 */
package com.ixbevan.app.oledu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.app.form.PlayForm;
import com.app.model.RuntimeData;
import com.app.service.AudioPlayManager;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.ConfirmView;
import com.ixbevan.app.oledu.presenter.SettingsPresenter2;

import app.base.presenter.BasePresenter2;

/** * 全屏播放界面 */
public class PlayActivity extends PlayBaseActivity implements ConfirmView
{
    private SettingsPresenter2 presenter = null;
    /**
     * Created by orientationTask only after the delay, so it is still null if the activity closes
     * first; onDestroy checks for that.
     */
    private OrientationEventListener orientationListener;

    /**
     * Fills form from the activity param only while it is still null, so the calls from
     * onCreateContent and setRequestedOrientation keep the first value. A missing param finishes
     * the activity.
     */
    private void initParam()
    {
        if (form == null)
        {
            form = (PlayForm) getParam();
        }
        if (form == null)
        {
            finish();
        }
    }

    @Override
    protected void addViewAction()
    {
        super.addViewAction();
        presenter.reset();
        setRoom(form.chaptersRoomP);
        currentAudioId = room.getId();

        // Room type 1 locks the pager so its pages cannot be swiped.
        if (room.getRoom_type() == 1)
        {
            viewPager.setScrollble(false);
        }

        // Forces landscape but lets the sensor pick between the two landscape sides.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // The orientation listener is created 1111 ms later, so readings from the first moments
        // after switching to landscape are never seen.
        handler.postDelayed(orientationTask, 1111);
    }


    @Override
    protected BasePresenter2 getPresenter()
    {
        if (null == presenter)
        {
            presenter = new SettingsPresenter2(this);
        }
        return presenter;
    }

    @Override
    public void onConfirm()
    {

    }

    @Override
    public void onBackPressed()
    {
        if (form != null)
        {
            // Page, pause state and seek position are captured before pausing, so isPaused
            // reflects the state the user left rather than the pause done on the next line.
            form.curItem = viewPager.getCurrentItem();
            form.isPaused = AudioPlayManager.instance().isPaused();
            AppUtils.pauseAudio();
            form.progress = seekBar.getProgress();
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();
            // The caller receives the updated form under the "param" key with RESULT_OK.
            mBundle.putSerializable("param", form);
            mIntent.putExtras(mBundle);
            setResult(Activity.RESULT_OK, mIntent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // The top-left button finishes without setting a result, unlike the full-screen button,
        // which goes through onBackPressed.
        if (view.getId() == R.id.view_top_left)
        {
            finish();
        }

        if (view.getId() == R.id.imgView_full_screen)
        {
            if (Logger.enabled) showToast("回到竖屏");
            onBackPressed();
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState)
    {
        initParam();
        // The full-screen window flag is applied before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play);
        super.onCreateContent(savedInstanceState);
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        if (orientationListener != null)
        {
            orientationListener.disable();
        }
    }

    @Override
    protected void setRequestedOrientation()
    {
        initParam();
        // A form orientation of 0 or more selects reverse landscape, and a negative value leaves
        // the current orientation request unchanged.
        if (form.orientation >= 0)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    private Runnable orientationTask = new Runnable()
    {
        @Override
        public void run()
        {
            orientationListener =
                    new OrientationEventListener(PlayActivity.this,
                            SensorManager.SENSOR_DELAY_NORMAL)
                    {
                        // wasLandscape records that a side-on reading has been seen, and finishing
                        // stops repeat back presses while readings stay near upright.
                        private boolean wasLandscape = false;
                        private boolean finishing = false;

                        @Override
                        public void onOrientationChanged(int orientation)
                        {
                            try
                            {
                                int isScreenAutoRotate =
                                        Settings.System.getInt(getContentResolver(),
                                                Settings.System.ACCELEROMETER_ROTATION);
                                // With auto-rotate switched off the listener does nothing. If the
                                // setting cannot be read, it carries on as if rotation were on.
                                if (isScreenAutoRotate == 0) return;  //未开启自动旋转
                            }
                            catch (Settings.SettingNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            // Readings are ignored while another activity is in front.
                            if (RuntimeData.getInstance().getCurrentActivity() !=
                                    PlayActivity.this) return;
                            // A reading of -1 is OrientationEventListener.ORIENTATION_UNKNOWN,
                            // reported when the device lies flat.
                            if (orientation == -1) return;
                            Logger.verboseTag("XX",
                                    "全屏屏幕方向: " + orientation);
                            // Near upright portrait, above 350 or below 10 degrees, the screen
                            // exits once after landscape was seen. For example, readings of 92
                            // then 355 call onBackPressed, and a following reading of 3 is ignored
                            // because finishing is already true.
                            if (orientation > 350 || orientation < 10)
                            {
                                if (wasLandscape && !finishing)
                                {
                                    finishing = true;
                                    onBackPressed();
                                }
                                return;
                            }
                            else if (orientation > 80 && orientation < 100)
                            {
                                finishing = false;
                                wasLandscape = true;
                            }
                            else if (orientation > 170 && orientation < 190)
                            {
                                finishing = false;
                                return;
                            }
                            else if (orientation > 260 && orientation < 280)
                            {
                                finishing = false;
                                wasLandscape = true;
                            }
                            else
                            {
                                // Any reading between the bands, such as 45, re-arms finishing
                                // without changing wasLandscape.
                                finishing = false;
                            }
                        }
                    };
            // Without a usable orientation sensor the listener stays disabled, and only the
            // buttons can leave the screen.
            if (orientationListener.canDetectOrientation())
                orientationListener.enable();
            else
                orientationListener.disable();
        }
    };

}
