/*
 * Activity that records a voice clip, shows the elapsed time on a Chronometer, and returns the
 * file path and duration to its caller. The record button starts a new recording, pauses it, or
 * resumes it, depending on the recorder state and on whether audioPath is set. Remake discards the
 * take, and audition plays either the local file or the course audio through VoicePlayer. Saving
 * sets uploading and finishes the recorder, and the recorder's onRecordingFinished callback then
 * applies a 10-second minimum and returns result code 19001. The permission check, the settings
 * screens and the permission request all share requestCode, so returning from any of them repeats
 * the check.
 */
package com.app.jokes.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.activity.CoreActivity;
import com.app.activity.YWBaseActivity;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.model.FRuntimeData;
import com.app.service.OnVoicePlayerListener;
import com.app.service.VoicePlayer;
import com.app.ui.DialogButtonListener;
import com.app.util.FileUtils;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.example.funnyjokeprojects.R;

import app.feed.view.CourseView;
import app.feed.presenter.ProfilePresenter;
import app.audio.AudioRecorder;
import app.audio.RecorderCallback;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

/**
 * @description: 段子创作页面-录音创作
 **/
public class RecorderJockActivity extends YWBaseActivity implements CourseView, View.OnClickListener, RecorderCallback, OnVoicePlayerListener {
    /**
     * Shared by the runtime permission request and by both settings launches, so onActivityResult
     * and onRequestPermissionsResult can tell their own requests apart from others by this one
     * value.
     */
    protected final int requestCode = 450;
    private ProfilePresenter presenter = null;
    private AudioRecorder recorder;
    /**
     * Set by saveRecording and cleared by remake; onRecordingFinished only builds and returns a
     * result while this is true.
     */
    private boolean uploading = false;
    /**
     * Stays null until startRecording builds a file name; null means "start a new take" rather
     * than resume, and makes audition fall back to the course audio.
     */
    private String audioPath = null;
    private ImageView remakeIcon;
    private ImageView recordIcon;
    private ImageView iconView;
    private TextView stateText;
    private TextView auditionText;
    private Chronometer timer;
    /**
     * Elapsed-realtime moment of the last pause, used by resumeRecording to shift the chronometer
     * base; 0 means there is no pause to make up for.
     */
    private long pauseTime;
    AnimationDrawable voiceAnimation;
    private ImageView voiceIcon;
    private ImageView auditionIcon;
    private VoicePlayer voicePlayer;
    private View auditionLayout;
    private View remakeLayout;
    private ImageView coverImage;
    GifDrawable gifView = null;
    private ImageLoader imageLoader = new ImageLoader(-1);
    private CourseWaresB courseWares = null;
    private TextView countdownText;
    /**
     * Makes sure the 5-second countdown starts only once per warning; warningTimer.onFinish clears
     * it again.
     */
    private boolean warningShown = false;
    /**
     * Defaults allow 420 seconds (7 minutes); onCreateContent lowers both values for the SkillAuth
     * mode.
     */
    private long maxSeconds = 420;
    private long maxMillis = 420 * 1000;
    private boolean isSkillAuth = false;
    private Chronometer.OnChronometerTickListener tickListener = new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            long raltime = SystemClock.elapsedRealtime();
            //剩余的时间
            //获取记时时间
            //最大时间减去已经录制的时间
            long diff = maxMillis - (raltime - chronometer.getBase());
            // diff / 1000 is long division, so it already truncates: with maxMillis 420000 and
            // 414500 ms elapsed, diff is 5500 and a is 5, so the countdown appears.
            double a = Math.floor(diff / 1000);
            if (a == 5 && !warningShown) {
                countdownText.setVisibility(View.VISIBLE);
                warningTimer.start();
                warningShown = true;
            }
            // Auto-stop: once whole elapsed seconds reach maxSeconds (e.g. 420), the recording is
            // paused and then saved as if "保存" were tapped.
            long difference = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
            if (Math.floor(difference) == maxSeconds) {
                resetRecorder();
                saveRecording();
            }
        }
    };
    /**
     * Runs for 5 seconds and ticks once per second, writing the remaining whole seconds into
     * countdownText; when it finishes it hides the text and re-arms the warning.
     */
    private CountDownTimer warningTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onFinish() {
            countdownText.setVisibility(View.GONE);
            warningShown = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer seconds, e.g. 4999 ms left shows "4".
            countdownText.setText(millisUntilFinished / 1000 + "");
        }
    };
    private String coverPath = null;

    /**
     * 重置状态
     */
    private void resetRecorder() {
        // Pauses rather than discards: the recorder keeps its file, the pause moment is stored for
        // the base shift, and audition is enabled again so the partial take can be played.
        auditionIcon.setImageResource(R.mipmap.activity_recorder_audition);
        findViewById(R.id.layout_audition).setEnabled(true);
        recordIcon.setImageResource(R.mipmap.img_record);
        recorder.pause();
        pauseTime = SystemClock.elapsedRealtime();
        timer.stop();
        stopVoiceAnimation();
    }

    /**
     * 开始动画
     */
    private void startVoiceAnimation() {

        // The voice icon's background is read each time; the null check skips the animation when
        // there is no background drawable.
        voiceAnimation = (AnimationDrawable) voiceIcon.getBackground();
        if (!AppUtils.isNull(voiceAnimation)) {
            voiceAnimation.start();
        }
    }


    /**
     * 继续录制
     */
    private void resumeRecording() {
        Logger.debugTag("XX", "RecorderActivity:继续录制");
        findViewById(R.id.layout_audition).setEnabled(false);
        recordIcon.setImageResource(R.mipmap.activity_recorder_pause);
        startVoiceAnimation();
        if (pauseTime > 0) {
            // Moves the base forward by the paused span, so paused time is not counted: base 0,
            // pause at 10 s, resume at 15 s gives base 5 s, and the display carries on from 10 s.
            timer.setBase(timer.getBase() + (SystemClock.elapsedRealtime() - pauseTime));
        }
        recorder.resume();
        timer.start();
    }

    /**
     * 保存录音
     */
    private void saveRecording() {
        // Picks one of three paths: with a recording, finish and upload it; with only a cover,
        // show progress; with neither, close without a result.
        if (!TextUtils.isEmpty(audioPath)) {
            showProgress("", true);
            // Set before the recording is finished so onRecordingFinished acts on it. A remake clears
            // it, so stopping there returns nothing.
            uploading = true;
            // When the recorder reports state 3, this method calls onRecordingFinished itself;
            // otherwise finishing the recorder is expected to report back through that same
            // callback.
            if (recorder.getState() == 3) {
                onRecordingFinished(audioPath);
            } else {
                // Clips under 10 s are refused and only paused, so recording can continue: 8500 ms
                // gives 8, which is under 10.
                if (Math.abs(voicePlayer.getLocalDuration(audioPath) / 1000) < 10) {
                    resetRecorder();
                    showToast("上传的音频不小于10秒!");
                    hideProgress();
                    return;
                }
                // Pausing first stops the chronometer, animation and icon before the recorder is
                // finished.
                resetRecorder();
                recorder.finish();
            }
        } else if (!TextUtils.isEmpty(coverPath)) {
            showProgress("");
            CourseWaresB courseWaresB = new CourseWaresB();
            courseWaresB.setImagePath(coverPath);
        } else {
            finish();
        }
    }

    /**
     * 修改试听状态
     */
    private void updateAuditionState() {
        // Audition is enabled only when a course with an audio URL is loaded; this is used after a
        // remake and when course details arrive.
        if (!AppUtils.isNull(courseWares) &&
                !TextUtils.isEmpty(courseWares.getAudio_url())) {
            findViewById(R.id.layout_audition).setEnabled(true);
            auditionIcon.setImageResource(R.mipmap.activity_recorder_audition);
        } else {
            findViewById(R.id.layout_audition).setEnabled(false);
        }
    }

    /**
     * 开始录制
     */
    private void startRecording() {
        Logger.debugTag("XX", "RecorderActivity:开始录制");
        findViewById(R.id.layout_audition).setEnabled(false);
        recordIcon.setImageResource(R.mipmap.activity_recorder_pause);
        // A timestamp in milliseconds names each new take, so a remake never writes over an
        // earlier file.
        audioPath = FileUtils.getPresentDir() + File.separator + System.currentTimeMillis() + ".mp3";
        startVoiceAnimation();
        recorder.start3(audioPath);
        // Resetting the base to now makes the chronometer count from zero for the new take.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    /**
     * 停止动画
     */
    private void stopVoiceAnimation() {

        if (!AppUtils.isNull(voiceAnimation)) {
            // Selecting frame 0 before stopping returns the icon to its first frame instead of
            // freezing on a random frame.
            voiceAnimation.selectDrawable(0);
            voiceAnimation.stop();
        }

    }

    /**
     * 检测回调方法
     */
    @Override
    public void onPermissionCheckDone() {
        // Hides the progress shown during setup, then runs the RECORD_AUDIO check.
        hideProgress();
        checkRecordPermission();
    }

    @Override
    public void onRecordingFinished(final String path) {
        Logger.debugTag("XX", "音频文件路径:" + path);
        // The work touches views and finishes the activity, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // After a remake uploading is false, so a late finish callback only hides the
                // progress.
                if (uploading) {
                    CourseWaresB courseWaresB = new CourseWaresB();
                    if (!TextUtils.isEmpty(coverPath)) {
                        courseWaresB.setImagePath(coverPath);
                    }
                    // Duration in milliseconds is truncated to whole seconds.
                    courseWaresB.setAudio_time(voicePlayer.getLocalDuration(path) / 1000);
                    Logger.debugTag("XX", "音频文件时长:" + courseWaresB.getAudio_time());
                    courseWaresB.setAudio_url(path);
                    if (!TextUtils.isEmpty(path) && voicePlayer != null) {
                        // The same 10-second minimum as saveRecording; when it is met, the path
                        // and the duration in seconds are returned with result code 19001 and the
                        // screen closes.
                        if (Math.abs(voicePlayer.getLocalDuration(path) / 1000) >= 10) {
                            Intent intent = new Intent();
                            //返回地址
                            intent.putExtra("voice_path", path);
                            intent.putExtra("voice_duration", Math.abs(voicePlayer.getLocalDuration(path) / 1000));
                            setResult(19001, intent);
                            finish();
                        } else {
                            showToast("上传的音频不小于10秒!");
                        }
                    }
                }
                // Reached on every path, including the too-short toast, so the progress shown by
                // saveRecording is always dismissed.
                hideProgress();
            }
        });

    }

    @Override
    public void onRecordingError(int code) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Pausing first leaves the UI in its paused state while the error dialog is up.
                resetRecorder();
                CoreActivity activity = RecorderJockActivity.this;
                showMessageDialog("录音失败", "请检查应用权限设置", "去检查", "取消", activity, new DialogButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Any button index other than 0 only closes the dialog; index 0 opens
                        // settings.
                        if (which != 0) {
                            return;
                        }
                        // Above API 22 this opens this app's own details page; older versions open
                        // the general settings. Both use requestCode, so returning triggers a new
                        // permission check.
                        if (Build.VERSION.SDK_INT > 22) {
                            Intent localIntent = new Intent();
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(localIntent, requestCode);
                        } else {
                            Intent localIntent = new Intent("android.settings.SETTINGS");
                            startActivityForResult(localIntent, requestCode);
                        }

                    }
                });
            }
        });
    }

    /**
     * 检测录音权限
     */
    protected void checkRecordPermission() {
        // When permission is already granted, nothing but a log happens. On API 23 and above a
        // runtime request is made and answered in onRequestPermissionsResult; below that, a dialog
        // points to settings.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED) {
            Logger.debugTag("XX", "录音已经授权");
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
            } else {
                showMessageDialog("录音权限未开启",
                        "请前往应用权限设置打开权限", "去打开", "不录了", this, new DialogButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Refusing to open settings closes the recorder screen.
                        if (which != 0) {
                            finish();
                            return;
                        }
                        if (Build.VERSION.SDK_INT > 22) {
                            Intent localIntent = new Intent();
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(localIntent, requestCode);
                        } else {
                            Intent localIntent = new Intent("android.settings.SETTINGS");
                            startActivityForResult(localIntent, requestCode);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showCourses(CourseWaresB courses) {
        // The toast appears only when there is no error reason, but RESULT_OK is set and the
        // screen closes in both cases.
        if (TextUtils.isEmpty(courses.getError_reason())) {
            showToast("保存成功");
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // The title-bar save action runs the same path as the auto-stop at the time limit.
        setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRecording();
            }
        });
        setTitle("录制音频");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recordIcon.setOnClickListener(this);
        remakeLayout.setOnClickListener(this);
        auditionLayout.setOnClickListener(this);
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created on first request and then reused, so every caller shares one presenter.
        if (presenter == null) {
            presenter = new ProfilePresenter(this);
        }
        return presenter;
    }

    /**
     * 跳转回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screens opened with requestCode checks the permission again.
        if (requestCode == this.requestCode) {
            checkRecordPermission();
        }
    }

    /**
     * 控件监听事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        // The top-left id is handled before the switch and matches none of its cases.
        if (v.getId() == R.id.view_top_left) {
            onBackPressed();
        }
        switch (v.getId()) {
            case R.id.imgView_record:
                // Recording is blocked while the runtime data reports a current room id above 0.
                if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
                    showToast("请先退出房间，再使用录音功能！");
                    return;
                }
                remakeLayout.setVisibility(View.VISIBLE);
                auditionLayout.setVisibility(View.VISIBLE);
                checkRecordPermission();
                // 暂停录音
                if (recorder.getState() == 1) {
                    resetRecorder();
                } else //继续录制
                {
                    voicePlayer.stop();
                    auditionText.setText("试听");
                    if (TextUtils.isEmpty(audioPath)) {
                        startRecording();
                    } else {
                        resumeRecording();
                    }
                }
                break;
            case R.id.layout_remake:
                // 重录
                uploading = false;
                updateAuditionState();
                resetRecorder();
                pauseTime = 0;

                timer.setBase(SystemClock.elapsedRealtime());
                recorder.stop();
                audioPath = null;
                remakeLayout.setVisibility(View.INVISIBLE);
                auditionLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.layout_audition:
                if (voicePlayer == null) {
                    showToast("音频播放服务错误!");
                }
                //播放
                if (auditionText.getText().equals("正在试听")) {
                    voicePlayer.stop();
                    auditionText.setText("试听");
                } else {
                    // With no local take, the course audio URL is played if one exists; the break
                    // skips the local-file playback below.
                    if (TextUtils.isEmpty(audioPath)) {
                        if (!AppUtils.isNull(courseWares) &&
                                !TextUtils.isEmpty(courseWares.getAudio_url())) {
                            auditionText.setText("正在试听");
                            showProgress("");
                            voicePlayer.playUrl(courseWares.getAudio_url()); //调用音频播放器
                        } else {
                            showToast("请先录制语音");
                        }
                        break;
                    }
                    auditionText.setText("正在试听");
                    voicePlayer.playUrl(audioPath); //调用音频播放器
                }
                break;
        }

    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recorder_jock);
        super.onCreateContent(savedInstanceState);
        // 初始化
        remakeIcon = (ImageView) findViewById(R.id.imgView_remake);
        recordIcon = (ImageView) findViewById(R.id.imgView_record);
        stateText = (TextView) findViewById(R.id.txt_record_state);
        auditionIcon = (ImageView) findViewById(R.id.imgView_audition);
        auditionText = (TextView) findViewById(R.id.txt_audition);
        findViewById(R.id.layout_audition).setEnabled(false);
        recorder = new AudioRecorder(this);
        timer = (Chronometer) findViewById(R.id.txt_time); //获取时分秒
        voiceIcon = (ImageView) findViewById(R.id.img_record_voice);
        auditionLayout = findViewById(R.id.layout_audition);
        remakeLayout = findViewById(R.id.layout_remake);
        countdownText = (TextView) findViewById(R.id.txt_timer);
        // SkillAuth caps recording at 60 s. With maxMillis 61000 the countdown appears when whole
        // remaining seconds reach 5, at about 55 to 56 s elapsed, and auto-save fires when elapsed
        // reaches 60 whole seconds.
        if (getParam() != null && "SkillAuth".equals(getParam())) {
            isSkillAuth = true;
            //时间改为60
            maxSeconds = 60;
            maxMillis = 61 * 1000;
            StringBuffer buffer = new StringBuffer()
                    .append("录制音频可以更吸引人").append("\n")
                    .append("60秒内~").append("\n")
                    .append("想说就说,想唱就唱");
            ((TextView) findViewById(R.id.tv_tips)).setText(buffer.toString());
        }
        showProgress("");
        voicePlayer = VoicePlayer.get();
        // Without a player there is no audition, so the screen closes right away.
        if (voicePlayer == null) {
            Logger.errorTag("XX", "RecorderActivity:audioPlayManager==null");
            finish();
        } else {
            voicePlayer.registListener(this);
        }
        showProgress(""); //显示加载框
        //检查权限
        recorder.checkPermission();
        //每次滴答的时候会调用这个方法
        timer.setOnChronometerTickListener(tickListener);
    }

    /**
     * 销毁动作
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and drops the recorder, detaches this activity from the shared player and stops
        // playback, and cancels the countdown so no callbacks reach the destroyed screen.
        if (!AppUtils.isNull(recorder)) {
            recorder.stop();
            recorder = null;
        }
        if (!AppUtils.isNull(voicePlayer)) {
            voicePlayer.unRegistListener(this);
            voicePlayer.stop();
        }
        if (!AppUtils.isNull(timer)) {
            timer.stop();
        }
        if (!AppUtils.isNull(warningTimer)) {
            warningTimer.cancel();
            warningTimer = null;
        }
    }

    /**
     * 请求权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array is ignored. A grant needs no action. A denial offers
        // settings or closes the screen.
        if (requestCode == this.requestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                showMessageDialog("录音权限未开启",
                        "请前往应用权限设置打开权限", "去打开", "不录了", this, new DialogButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which != 0) {
                            finish();
                            return;
                        }
                        if (Build.VERSION.SDK_INT > 22) {
                            Intent localIntent = new Intent();
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(localIntent, RecorderJockActivity.this.requestCode);
                        } else {
                            Intent localIntent = new Intent("android.settings.SETTINGS");
                            startActivityForResult(localIntent, RecorderJockActivity.this.requestCode);
                        }
                    }
                });
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onVoicePlayStart() {
        hideProgress();
    }

    @Override
    public void onVoicePlayStop() {
        // Resets the label so the next audition tap starts playback again.
        auditionText.setText("试听");
        showToast("试听完成");
        stopVoiceAnimation();
        hideProgress();
    }

    @Override
    public void onVoicePlayError(int error) {
    }

    @Override
    public void showCourseDetail(CourseWaresB courseWares) {
        this.courseWares = courseWares;
        // A local image path takes precedence over the remote image URL.
        if (!TextUtils.isEmpty(courseWares.getImagePath())) {
            coverImage.setImageURI(Uri.fromFile(new File(courseWares.getImagePath())));
        } else if (!TextUtils.isEmpty(courseWares.getImage_url())) {
            imageLoader.loadImage(courseWares.getImage_url(), coverImage);
        }
        // The stored audio time is shown only when it is positive, so a new course keeps the
        // chronometer's own display.
        if(this.courseWares.getAudio_time()>0){
            timer.setText(AppUtils.formatDuration(this.courseWares.getAudio_time() / 1000));
        }
        updateAuditionState();
    }
}
