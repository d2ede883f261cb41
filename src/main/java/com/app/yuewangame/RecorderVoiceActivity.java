/*
 * Records a voice clip with pause and resume, plays it back, and either returns it to the calling
 * screen or submits it as the user's profile voice. initView reads the InfoForm param to choose
 * match mode, where the save button uploads through the presenter, or save mode, where the clip
 * path and duration go back in the result intent. voicePath, pausedAt and the Chronometer base
 * together hold the recording state across record, pause, resume and discard. The chronometer tick
 * listener enables saving after 10 seconds, shows a 5-second countdown near the 420-second limit
 * and stops and submits at that limit. Clips under 10 whole seconds are refused and their file
 * deleted.
 */
package com.app.yuewangame;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.CommonActivity;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.InfoForm;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.model.FRuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.service.OnVoicePlayerListener;
import com.app.service.VoicePlayer;
import com.app.ui.DialogButtonListener;
import com.app.util.FileUtils;
import com.app.util.Logger;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.ixbevan.app.oledu.R;

import app.audio.AudioRecorder;
import app.audio.RecorderCallback;
import app.feed.presenter.UserProfilePresenter;
import app.feed.view.CourseDetailView;
import common.image.loader.ImageLoader;

import java.io.File;

/**
 * Description: 语音录制界面
 */
public class RecorderVoiceActivity extends CommonActivity implements View.OnClickListener,
        OnVoicePlayerListener, RecorderCallback, CourseDetailView {
    /**
     * The audition label doubles as playback state: toggleAudition compares it with
     * AUDITIONING_TEXT to decide between stopping and starting, and onVoicePlayStop sets it back
     * to AUDITION_TEXT.
     */
    public static final String AUDITION_TEXT = "试听";
    public static final String AUDITIONING_TEXT = "正在试听";
    /**
     * Set from the InfoForm param in initView; with existingVoiceUrl it lets audition and remake
     * act on the voice the caller already had before anything new is recorded.
     */
    private boolean hasExistingVoice;
    private UserProfilePresenter presenter;
    private AnimationDrawable recordAnimation;
    private AudioRecorder voiceRecorder;
    private boolean needUpload;
    private VoicePlayer voicePlayer;
    private CourseWaresB courseWares;
    /**
     * Path of the file being recorded. Empty means nothing is recorded yet, so the record button
     * starts a new file; a value means the button resumes into that same file. discardRecording
     * and a too-short upload clear it.
     */
    private String voicePath;
    private String imagePath;
    private ImageView imgRecord;
    private ImageView imgAudition;
    private TextView auditionText;
    private Chronometer recordTimer;
    private ImageView imgRecordVoice;
    private TextView timerText;
    private View startMatchView;
    private View layoutAudition;
    private View layoutRemake;
    /**
     * True when the InfoForm param asks for match mode; the save button then uploads the clip to
     * the profile instead of returning it to the caller.
     */
    private boolean isMatchMode;
    protected final int REQUEST_CODE_SETTINGS = 450;
    /**
     * Elapsed-realtime moment of the last pause, used by resumeRecording to shift the chronometer
     * base; 0 means there is no pause to account for.
     */
    private long pausedAt;
    private ImageLoader imageLoader;
    private ImageView coverImage;
    private Dialog dialog;
    private View dialogView;
    /**
     * Lets the tick listener start the 5-second countdown only once until the countdown's onFinish
     * clears it.
     */
    private boolean countdownStarted = false;
    private String existingVoiceUrl;

    /**
     * Uses the views assigned in initView, so initView must have run first.
     */
    @Override
    public void initData() {
        imgRecordVoice.setOnClickListener(this);
        imgRecord.setOnClickListener(this);
        layoutRemake.setOnClickListener(this);
        layoutAudition.setOnClickListener(this);
        startMatchView.setOnClickListener(this);
    }

    @Override
    public void onPermissionCheckDone() {
        hideProgress();
        AppUtils.requestRecordPermission(this);
    }

    /**
     * When needUpload is set and the path is non-empty, the clip length is read from the file in
     * milliseconds and converted to whole seconds.
     */
    @Override
    public void onRecordingFinished(String path) {
        Logger.debugTag("XX测试", "音频文件路径:" + path);
        if (needUpload) {
            CourseWaresB courseWaresB = new CourseWaresB();
            if (!TextUtils.isEmpty(imagePath)) {
                courseWaresB.setImagePath(imagePath);
            }
            courseWaresB.setAudio_time(voicePlayer.getLocalDuration(path) / 1000);
            Logger.debugTag("XX测试", "音频文件时长:" + courseWaresB.getAudio_time());
            courseWaresB.setAudio_url(path);
            if (!TextUtils.isEmpty(path) && voicePlayer != null) {
                // Clips under 10 seconds are refused with a toast; longer ones go back with result
                // code 19001 and the path and seconds as extras. For example, 9800 ms gives 9 and
                // is refused.
                if (Math.abs(voicePlayer.getLocalDuration(path) / 1000) >= 10) {
                    Intent intent = new Intent();
                    intent.putExtra("voice_path", path);
                    intent.putExtra("voice_duration", Math.abs(voicePlayer.getLocalDuration(path) / 1000));
                    setResult(19001, intent);
                    finish();
                } else {
                    showToast("上传的音频不小于10秒!");
                }
            }
        }
        hideProgress();
    }

    @Override
    public void onRecordingError(final int type) {
        // Runs on the UI thread because it pauses the chronometer, changes views and shows a
        // dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopRecording();
                RecorderVoiceActivity.this.showMessageDialog("录音失败", "请检查应用权限设置",
                        "去检查", "取消",
                        RecorderVoiceActivity.this, new DialogButtonListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Button 0 opens settings: API 23 and later get this app's details
                                // page, older versions the general settings screen. The result
                                // comes back to onActivityResult under REQUEST_CODE_SETTINGS.
                                if (which == 0) {
                                    if (Build.VERSION.SDK_INT > 22) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                                    } else {
                                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Opens MatchCPActivity, deletes the local clip and closes this screen.
     */
    @Override
    public void showCourseEmpty() {
        goTo(MatchCPActivity.class);
        requestDataFinish();
        FileUtils.deleteFile(voicePath);
        finish();
    }

    /**
     * Created lazily and cached; uploadVoice reads the field directly, so it relies on this having
     * been called first.
     */
    @Override
    protected UserProfilePresenter getPresenter() {
        if (null == presenter) {
            presenter = new UserProfilePresenter(this);
        }
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recorder_voice;
    }

    /**
     * The success toast shows only when no error reason is set, but the screen returns RESULT_OK
     * and closes either way.
     */
    @Override
    public void showCourses(CourseWaresB courseWaresB) {
        if (TextUtils.isEmpty(courseWaresB.getError_reason())) {
            showToast("保存成功");
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void initView() {
        // The VoicePlayer instance is shared, so this screen registers as its listener here and
        // unregisters in onDestroy.
        if (AppUtils.isNull(voicePlayer = VoicePlayer.get())) {
            Logger.errorTag("XX", "RecorderActivity:audioPlayManager==null");
            finish();
        } else {
            voicePlayer.registListener(this);
        }
        titleView.setText("录制音频");
        imageLoader = new ImageLoader(-1);
        voiceRecorder = new AudioRecorder(this);
        // Audition stays disabled until a recording is paused or an existing voice is found.
        findViewById(R.id.layout_audition).setEnabled(false);
        imgRecord = findViewById(R.id.imgView_record);
        imgAudition = findViewById(R.id.imgView_audition);
        auditionText = findViewById(R.id.txt_audition);
        recordTimer = findViewById(R.id.txt_time);
        imgRecordVoice = findViewById(R.id.img_record_voice);
        layoutAudition = findViewById(R.id.layout_audition);
        layoutRemake = findViewById(R.id.layout_remake);
        timerText = findViewById(R.id.txt_timer);
        startMatchView = findViewById(R.id.v_start_match);
        voiceRecorder.checkPermission();
        recordTimer.setOnChronometerTickListener(tickListener);
        updateSaveButton();
        setLeftPic(com.app.hx.R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnRight = findViewById(com.app.hx.R.id.btn_top_right);
        // An InfoForm with isMatch set gives match mode. Otherwise the screen is in save mode, and
        // if the form carries a voice, remake and audition are shown enabled and the timer shows
        // that voice's duration.
        InfoForm data = (InfoForm) getParam();
        if (!AppUtils.isNull(data) && data.isMatch()) {
            startMatchView.setVisibility(View.VISIBLE);
            startMatchView.setBackgroundResource(R.drawable.img_unstart_match);
            isMatchMode = true;
        } else {
            isMatchMode = false;
            startMatchView.setVisibility(View.VISIBLE);
            startMatchView.setBackgroundResource(R.drawable.img_start_save);
            if (!AppUtils.isNull(data) && data.isHaveVoice()) {
                layoutRemake.setVisibility(View.VISIBLE);
                layoutAudition.setVisibility(View.VISIBLE);

                layoutAudition.setEnabled(true);
                layoutRemake.setEnabled(true);
                existingVoiceUrl = data.getVoice_url();
                hasExistingVoice = true;
                recordTimer.setText(AppUtils.formatDuration(data.getDuration()));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the settings screen opened by the error or denial dialogs, the record
        // permission is requested again.
        if (requestCode == REQUEST_CODE_SETTINGS) {
            AppUtils.requestRecordPermission(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_start_match:
                // The same button uploads in match mode and returns the local clip in save mode;
                // the 420-second auto-stop makes the same choice.
                if (isMatchMode) {
                    uploadVoice();
                } else {
                    finishWithLocalVoice();
                }
                break;
            case R.id.imgView_record:
                onRecordClicked();
                break;
            case R.id.layout_audition:
                toggleAudition();
                break;
            case R.id.layout_remake:
                // With an earlier voice and no new recording, remake starts recording at once.
                // Once something is recorded it asks before discarding, and with neither it does
                // nothing.
                if (hasExistingVoice && AppUtils.isEmptyString(voicePath) && !AppUtils.isEmptyString(existingVoiceUrl)){
                    onRecordClicked();
                    break;
                }
                if (!AppUtils.isEmptyString(voicePath)) {
                    showDiscardDialog();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the recorder, detaches from the shared player and stops both timers, so no tick or
        // countdown fires after the activity is gone.
        super.onDestroy();
        if (!AppUtils.isNull(voiceRecorder)) {
            voiceRecorder.stop();
            voiceRecorder = null;
        }
        if (!AppUtils.isNull(voicePlayer)) {
            voicePlayer.unRegistListener(this);
            voicePlayer.stop();
        }
        if (!AppUtils.isNull(recordTimer)) {
            recordTimer.stop();
        }
        if (!AppUtils.isNull(countDownTimer)) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only for request code REQUEST_CODE_SETTINGS when the first permission was denied.
        if (requestCode == REQUEST_CODE_SETTINGS && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showMessageDialog("录音权限未开启", "请前往应用权限设置打开权限", "去打开", "不录了",
                    this, new DialogButtonListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == 0) {
                                if (Build.VERSION.SDK_INT > 22) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                                } else {
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                                }
                            } else {
                                // Declining to open settings closes the screen, since it cannot
                                // record without the permission.
                                finish();
                            }
                        }
                    });
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 语音可以播放完毕了
     */
    @Override
    public void onVoicePlayStop() {
        // Resetting the label means the next audition tap starts playback again.
        auditionText.setText(AUDITION_TEXT);
        showToast("试听完成");

        stopAuditionAnimation();
        hideProgress();
    }

    @Override
    public void onVoicePlayError(int errorCode) {

    }

    @Override
    public void onVoicePlayStart() {

    }

    @Override
    public void showCourseDetail(CourseWaresB courseWaresB) {
        // A local image path is preferred over the remote image URL; audio_time is shown only when
        // positive, divided by 1000 before formatting.
        this.courseWares = courseWaresB;
        if (!TextUtils.isEmpty(courseWaresB.getImagePath())) {
            coverImage.setImageURI(Uri.fromFile(new File(courseWaresB.getImagePath())));
        } else if (!TextUtils.isEmpty(courseWaresB.getImage_url())) {
            imageLoader.displayImage(courseWaresB.getImage_url(), coverImage);
        }
        if (this.courseWares.getAudio_time() > 0) {
            recordTimer.setText(AppUtils.formatDuration(this.courseWares.getAudio_time() / 1000));
        }
        updateAuditionState();
    }

    /**
     * Starts or stops playback of the new recording, or of the caller's existing voice when
     * nothing new is recorded.
     */
    private void toggleAudition() {
        if (AppUtils.isNull(voicePlayer)) {
            showToast("音频播放服务错误!");
            return;
        }
        // Refused while the user is in a room, that is, when the current room id is above 0.
        if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
            showToast("请先退出房间，再使用录音功能！");
            return;
        }
        if (AppUtils.isEqual(auditionText.getText(), AUDITIONING_TEXT)) {
            voicePlayer.stop();
            stopAuditionAnimation();
            auditionText.setText(AUDITION_TEXT);
        } else {
            startRecordAnimation();
            if (TextUtils.isEmpty(voicePath)) {
                if (!AppUtils.isNull(courseWares) && !TextUtils.isEmpty(courseWares.getAudio_url())) {
                    auditionText.setText(AUDITIONING_TEXT);
                    showProgress("");
                } else if (!hasExistingVoice && AppUtils.isEmptyString(voicePath)) {
                    showToast("请先录制语音");
                }
            }
            auditionText.setText(AUDITIONING_TEXT);

            // The existing URL is played only when nothing new is recorded, a URL is set and
            // hasExistingVoice is true; in every other case voicePath is played.
            if (AppUtils.isEmptyString(voicePath) && !AppUtils.isEmptyString(existingVoiceUrl) && hasExistingVoice) {
                voicePlayer.playUrl(existingVoiceUrl);
            } else {
                voicePlayer.playUrl(voicePath);
            }
        }
    }

    /**
     * The record button toggles recording: it pauses when the recorder is recording, and otherwise
     * stops any playback and either starts a new file or resumes the current one.
     */
    private void onRecordClicked() {
        // Same room check as audition: no recording while the current room id is above 0.
        if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
            showToast("请先退出房间，再使用录音功能！");
            return;
        }

        layoutRemake.setVisibility(View.VISIBLE);
        layoutAudition.setVisibility(View.VISIBLE);

        AppUtils.requestRecordPermission(this);
        // 状态 1 表示正在录音
        if (voiceRecorder.getState() == 1) {
            stopRecording();
        } else {
            voicePlayer.stop();
            auditionText.setText(AUDITION_TEXT);
            // An empty voicePath is the signal that no file exists yet.
            if (TextUtils.isEmpty(voicePath)) {
                startNewRecording();
            } else {
                resumeRecording();
            }
        }
    }

    /**
     * 重试
     */
    private void discardRecording() {
        // Resets the screen to the state before any recording, so the next record tap starts a new
        // file.
        needUpload = false;
        updateAuditionState();
        stopRecording();
        // Zeroing pausedAt keeps resumeRecording from shifting the fresh base by an old pause.
        pausedAt = 0;
        // Setting the base to now shows the chronometer at zero.
        recordTimer.setBase(SystemClock.elapsedRealtime());
        voiceRecorder.stop();
        voicePath = null;
        updateSaveButton();

        layoutRemake.setVisibility(View.INVISIBLE);
        layoutAudition.setVisibility(View.INVISIBLE);
    }

    /**
     * The save view is disabled only in match mode with no existing voice; in every other case it
     * shows the save image and is enabled.
     */
    private void updateSaveButton() {
        if (!hasExistingVoice && isMatchMode) {
            startMatchView.setBackgroundResource(R.drawable.img_unstart_match);
            startMatchView.setClickable(false);
            startMatchView.setEnabled(false);
        } else {
            startMatchView.setBackgroundResource(R.drawable.img_start_save);
            startMatchView.setClickable(true);
            startMatchView.setEnabled(true);
        }
    }


    /**
     * Counts down 5 seconds in 1-second steps to warn the user before the 420-second limit is
     * reached.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left; for example, 3980 ms left shows 3.
            timerText.setText(String.valueOf(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            timerText.setVisibility(View.GONE);
            // Clearing the flag lets the tick listener start the countdown again.
            countdownStarted = false;
        }
    };
    private Chronometer.OnChronometerTickListener tickListener = new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // Elapsed seconds since the base. Because resumeRecording moves the base forward by
            // each pause, this counts only recorded time; above 10 the save view is enabled.
            long time = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
            if (time > 10) {
                enableSaveButton();
            }
            // Seconds left before 420000 ms, floored. For example, 414500 ms elapsed leaves 5500
            // ms, which floors to 5 and starts the countdown once.
            double curMills = 420000 - (SystemClock.elapsedRealtime() - chronometer.getBase());
            double left = Math.floor((curMills) / 1000);
            if (left == 5 && !countdownStarted) {
                timerText.setVisibility(View.VISIBLE);
                countDownTimer.start();
                countdownStarted = true;
            }
            // 录满 420 秒后自动停止并提交
            double curMills2 = (SystemClock.elapsedRealtime() - chronometer.getBase());
            double left2 = Math.floor((curMills2) / 1000);
            // At 420 whole seconds recording is paused and then submitted, the same way the save
            // button would; this relies on a tick landing within that second.
            if (left2 == 420) {
                stopRecording();
                if (isMatchMode) {
                    uploadVoice();
                } else {
                    finishWithLocalVoice();
                }
            }
        }
    };

    /**
     * Unlike updateSaveButton, this always enables the view; in match mode with no existing voice
     * it shows the start-match image.
     */
    private void enableSaveButton() {
        if (!hasExistingVoice && isMatchMode) {
            startMatchView.setBackgroundResource(R.drawable.img_start_match);
        } else {
            startMatchView.setBackgroundResource(R.drawable.img_start_save);
        }
        startMatchView.setClickable(true);
        startMatchView.setEnabled(true);
    }

    /**
     * @return 返回录制的时长
     */
    private int getRecordedSeconds() {
        // Reads the length from the file in milliseconds and floors it to seconds, for example
        // 12750 ms to 12; returns 0 without a player.
        if (voicePlayer == null) {
            return 0;
        }
        return (int) Math.floor(voicePlayer.getLocalDuration(voicePath) / 1000);
    }

    private void stopRecording() {
        // At 10 seconds or more the save view is enabled; below that its state is reset by
        // updateSaveButton.
        if (getRecordedSeconds() >= 10) {
            enableSaveButton();
        } else {
            updateSaveButton();
        }
        imgAudition.setImageResource(R.mipmap.activity_recorder_audition);
        findViewById(R.id.layout_audition).setEnabled(true);
        imgRecord.setImageResource(R.mipmap.img_record);
        // The recorder is paused, not stopped, so resumeRecording can keep appending to the same
        // file.
        voiceRecorder.pause();
        // Stored so resumeRecording can remove the paused interval from the chronometer.
        pausedAt = SystemClock.elapsedRealtime();
        recordTimer.stop();
        stopAuditionAnimation();
    }

    /**
     * Audition is disabled while recording is under way.
     */
    private void startNewRecording() {
        Logger.debugTag("XX", "RecorderVoiceActivity:开始录制");
        findViewById(R.id.layout_audition).setEnabled(false);
        imgRecord.setImageResource(R.mipmap.activity_recorder_pause);
        // Each new recording gets its own file named by the current time in milliseconds.
        voicePath = FileUtils.getPresentDir() + File.separator + System.currentTimeMillis() + ".mp3";
        startRecordAnimation();
        voiceRecorder.start3(voicePath);
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.start();
    }



    private void resumeRecording() {
        Logger.debugTag("XX", "RecorderVoiceActivity:继续录制");
        updateSaveButton();
        findViewById(R.id.layout_audition).setEnabled(false);
        imgRecord.setImageResource(R.mipmap.activity_recorder_pause);
        startRecordAnimation();
        if (pausedAt > 0) {
            // Moves the base forward by the pause length so only recorded time is shown. For
            // example, base 1000, paused at 5000 and resumed at 8000 gives base 4000, so the
            // chronometer still shows 4 seconds.
            recordTimer.setBase(recordTimer.getBase() + (SystemClock.elapsedRealtime() - pausedAt));
        }
        voiceRecorder.resume();
        recordTimer.start();
    }

    private void startRecordAnimation() {
        // The background is read again on every call, so the current drawable of the voice image
        // is the one animated.
        recordAnimation = (AnimationDrawable) imgRecordVoice.getBackground();
        if (!AppUtils.isNull(recordAnimation)) {
            recordAnimation.start();
        }
    }

    private void stopAuditionAnimation() {
        if (!AppUtils.isNull(recordAnimation)) {
            // Going back to frame 0 before stopping leaves the image on its first frame, not
            // wherever the animation was.
            recordAnimation.selectDrawable(0);
            recordAnimation.stop();
        }
    }

    /**
     * Audition is enabled only when courseWares has an audio URL.
     */
    private void updateAuditionState() {
        if (!AppUtils.isNull(courseWares) && !TextUtils.isEmpty(courseWares.getAudio_url())) {
            findViewById(R.id.layout_audition).setEnabled(true);
            imgAudition.setImageResource(R.mipmap.activity_recorder_audition);
        } else {
            findViewById(R.id.layout_audition).setEnabled(false);
        }
    }

    private void finishWithLocalVoice() {
        // With nothing recorded, the screen closes with no result set.
        if (AppUtils.isEmptyString(voicePath)) {
            Logger.infoTag("XX测试", "未录制，直接关闭页面");
            finish();
            return;
        } else {
            Logger.infoTag("XX测试", "录制时长:" + getRecordedSeconds());
            if (!AppUtils.isEmptyString(voicePath) && getRecordedSeconds() >= 10) {
                // A clip still being recorded is paused first so the file holds the full recording
                // before it is returned.
                if (voiceRecorder.getState() == 1) {
                    stopRecording();
                }
                Logger.infoTag("XX测试", "录音文件:" + voicePath);
                Intent intent = new Intent();
                InfoForm form = new InfoForm();
                form.setVoice_url(voicePath);
                form.setDuration(getRecordedSeconds());
                // The InfoForm carries the path and whole seconds to the caller under the key data
                // with RESULT_OK.
                intent.putExtra("data", form);
                setResult(Activity.RESULT_OK, intent);
            } else if (!AppUtils.isEmptyString(voicePath) && getRecordedSeconds() < 10) {
                // A short clip still being recorded keeps the screen open; a short paused clip is
                // deleted and the screen closes with no result.
                if (voiceRecorder.getState() == 1) {
                    showToast("正在录制中~~~");
                    return;
                }
                Logger.infoTag("XX测试", "录音时间过短或没有录音~~~");
                showToast("录音时间过短~~~");
                FileUtils.deleteFile(voicePath);
            } else {
                Logger.infoTag("XX测试", "没有录制个人音频~~~");
            }
        }
        finish();
    }

    /**
     * Pauses any recording, then submits clips of 10 seconds or more to the profile and throws
     * away shorter ones.
     */
    public void uploadVoice() {
        if (voiceRecorder.getState() == 1) {
            stopRecording();
        }
        if (!AppUtils.isEmptyString(voicePath) && getRecordedSeconds() >= 10) {
            // The cached user detail gets the local path and whole seconds before it is passed to
            // the presenter.
            UserDetailP user = ApiServiceImpl.getInstance().getUserDetail();
            user.setVoice_file_url(voicePath);
            Logger.infoTag("XX测试", "录制时长:" + getRecordedSeconds());
            Logger.infoTag("XX测试", "音频文件路径:" + voicePath);
            user.setVoice_duration(getRecordedSeconds());
            presenter.updateUserProfile(user);
        } else if (!AppUtils.isEmptyString(voicePath) && getRecordedSeconds() < 10) {
            Logger.infoTag("XX测试", "录音时间过短或没有录音~~~");
            showToast("录音时间过短~~~");
            // The recorder is stopped and voicePath cleared so the next record tap starts a fresh
            // file instead of resuming the deleted one.
            voiceRecorder.stop();
            FileUtils.deleteFile(voicePath);
            voicePath = null;
        } else {
            Logger.infoTag("XX测试", "没有录制个人音频~~~");
        }
    }

    /**
     * Asks before discarding a recorded clip; only the confirm button calls discardRecording.
     */
    public void showDiscardDialog() {
        // The dialog and its view are created once and reused; the text and click listeners are
        // set again on every show.
        if (dialog == null) {
            dialog = new Dialog(this, com.app.hx.R.style.custom_dialog2);
        }
        if (dialogView == null) {
            dialogView = LayoutInflater.from(this).inflate(R.layout.pop_details_delete, null, false);
        }
        dialog.setContentView(dialogView);
        Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_pop_cancel);
        //根据id在布局中找到控件对象
        Button btn_define = (Button) dialogView.findViewById(R.id.btn_pop_define);
        TextView content = (TextView) dialogView.findViewById(R.id.txt_center_content);
        content.setText("你已录制音频，是否放弃录制内容？");
        btn_define.setText("放弃");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        btn_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardRecording();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        int width = ScreenUtil.getScreenWidth(this);
        // The window is centred at 80% of the screen width, for example 864 px on a 1080 px
        // screen, and sized to its content in height.
        attributes.width = (int) (width * 0.8);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
    }
}
