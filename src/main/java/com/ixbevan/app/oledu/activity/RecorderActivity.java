/*
 * Records the audio for one courseware item, with pause, resume, re-record, playback of the
 * recording and replacing the poster image through the camera and crop screens. onCreateContent
 * reads a CreateCourseForm, asks CoursePresenter3 to load the item, and showCourseWaresList fills
 * the poster, timer and playback button from it. The record button starts, pauses or resumes
 * AudioRecorder while a Chronometer tracks elapsed time; confirming sets uploadPending and
 * finishes the recorder, whose onRecordingFinished callback builds a CourseWaresB and saves it
 * through the presenter. showCourseWare then sets the activity result and closes the page.
 */
package com.ixbevan.app.oledu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.DataCallback;
import com.app.dialog.DialogHelper;
import com.app.form.CreateCourseForm;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.service.OnVoicePlayerListener;
import com.app.service.VoicePlayer;
import com.app.ui.DialogButtonListener;
import com.app.util.FileUtils;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.CoursePresenter3;
import com.ixbevan.app.oledu.view.CourseWaresView;

import app.audio.AudioRecorder;
import app.audio.RecorderCallback;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 功能描述: 课件录制
 */
public class RecorderActivity extends BaseCameraActivity implements CourseWaresView, View.OnClickListener,
        RecorderCallback, DialogHelper.DialogCallback, OnVoicePlayerListener {
    /**
     * Shared by the runtime permission request and the settings screens opened from the permission
     * dialogs, so results from either come back under this code.
     */
    protected final int requestCode = 450;
    private AudioRecorder audioRecorder;
    private ImageView remakeImage;
    private GifImageView recordImage;
    private ImageView recordBgImage;
    private ImageView posterImage;
    private TextView stateText;
    private Chronometer timer;
    private ImageView auditionImage;
    private TextView auditionText;
    private VoicePlayer voicePlayer;
    /**
     * elapsedRealtime at the last pause, or 0 after a re-record; resumeRecording uses it to shift
     * the timer base past the paused span.
     */
    private long pauseTime;
    private CoursePresenter3 presenter = null;
    /**
     * Set only when the user confirms; tells onRecordingFinished to save instead of just hiding
     * the progress.
     */
    private boolean uploadPending = false; //是否需要上传文件
    /**
     * Null until startRecording runs; whether it is empty decides between starting and resuming,
     * and whether leaving needs a confirmation dialog.
     */
    private String recordFilePath = null; //存放录音文件的完整路径
    GifDrawable animDrawable = null;
    private ImageLoader imageLoader = new ImageLoader(-1);
    /**
     * The item loaded by the presenter; its id is the target of every save.
     */
    private CourseWaresB courseWares = null;

    protected BasePresenter2 getPresenter() {
        if (null == presenter) {
            presenter = new CoursePresenter3(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Confirm and the back arrow both report to onClick below.
        setRightText("完成", this);
        setTitle("录制课件");
        showLeftBack(this);
        recordImage.setOnClickListener(this);
        findViewById(R.id.layout_remake).setOnClickListener(this);
        findViewById(R.id.layout_audition).setOnClickListener(this);
        findViewById(R.id.layout_replace_poster).setOnClickListener(this);
        // Routes the unsaved-changes dialog buttons to setCancelClick and setSureClick.
        DialogHelper.getInstance().setCallback(this);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Camera pictures for the poster are taken at a 9:16 width-to-height ratio.
        cameraPresenter.setAspectRatio(9f / 16f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from a settings screen opened by a permission dialog re-checks the record
        // permission.
        if (requestCode == this.requestCode) {
            checkRecordPermission();
        }
    }

    @Override
    public void onBackPressed() {
        // Any new recording or new poster counts as unsaved and triggers the dialog instead of
        // leaving.
        if (!TextUtils.isEmpty(recordFilePath) || !TextUtils.isEmpty(posterPath)) {
            DialogHelper.getInstance().showCurrencyDialog("是否修改内容", "不保存", "保存");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_top_left){
            onBackPressed();
        }
        // Not exclusive with the check above: the back view's id also reaches this switch and
        // falls to default.
        switch (v.getId()) {
            case R.id.view_top_right:
            case R.id.btn_top_right:
            case R.id.iv_top_right:
                onConfirmClick();
                break;
            case R.id.layout_audition:
                //试听按钮: 判断底部按钮文字是否为  正在试听,如果是,点击的话则停止播放,如果不是播放音频文件.
                if (null == voicePlayer) {
                    showToast("音频播放服务错误!");
                } else if (auditionText.getText().equals("正在试听")) {
                    voicePlayer.stop();
                    auditionText.setText("试听");
                } else {
                    // A fresh local recording wins over the saved remote audio; the runtime play
                    // URLs are cleared before playing the local file.
                    if (!TextUtils.isEmpty(recordFilePath)) {
                        // 播放本地录音
                        RuntimeDataBase.getInstance().setPlayAudioUrl("");
                        RuntimeDataBase.getInstance().setPlayImageUrl("");
                        auditionText.setText("正在试听");
                        voicePlayer.playUrl(recordFilePath);
                    } else if (null != courseWares && !TextUtils.isEmpty(courseWares.getAudio_url())) {
                        auditionText.setText("正在试听");
                        // Remote playback shows progress until onVoicePlayStart hides it.
                        showProgress();
                        voicePlayer.playUrl(courseWares.getAudio_url());
                    } else {
                        showToast("请先录制语音");
                    }
                }
                break;
            case R.id.layout_remake:
                //重录: 录音器状态不为0且不为3时, 停止录音并重置
                if (audioRecorder.getState() != 0
                        && audioRecorder.getState() != 3) {

                    // The steps run in this order because showPausedState enables playback, sets a
                    // pause icon and records pauseTime; the lines after it overwrite those values
                    // so the screen returns to its never-recorded look.
                    uploadPending = false;      //将上传标志删除
                    showProgress(false);
                    auditionImage.setImageResource(R.mipmap.activity_recorder_audition_disabled);
                    refreshAuditionState();     //设置试听按钮的状态
                    showPausedState();          //设置下方状态及timer
                    recordFilePath = null;      //录音文件路径
                    pauseTime = 0L;
                    recordImage.setImageResource(R.mipmap.activity_recorder_record_start);
                    timer.setBase(SystemClock.elapsedRealtime());
                    audioRecorder.stop();//录音器停止
                    remakeImage.setImageResource(R.mipmap.activity_recorder_remake_enable);
                }
                break;
            case R.id.layout_replace_poster:
                //拍新图片为课件图片
                takePicture(posterPicker, CropActivity.class, 0);
                break;
            case R.id.imgView_record:
                // 录音/暂停按钮
                remakeImage.setImageResource(R.mipmap.activity_recorder_remake);
                checkRecordPermission();            // 检查录音权限
                //判断录音器的当前状态, 如果为正在录音的话, 则切换到暂停状态
                if (audioRecorder.getState() == 1) {
                    showPausedState();              // 设置UI状态
                } else {
                    // Stops any playback so recording and audition never run together.
                    voicePlayer.stop();      // 如果不是正在录音的话, 则停止播放
                    auditionText.setText("试听");
                    // 然后替换按钮状态, 如果还未录音的话,则开始录音, 如果已录音则继续录音
                    if (TextUtils.isEmpty(recordFilePath)){
                        startRecording();
                    }else{
                        resumeRecording();
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recorder);
        super.onCreateContent(savedInstanceState);
        remakeImage = (ImageView) findViewById(R.id.imgView_remake);
        recordImage = (GifImageView) findViewById(R.id.imgView_record);
        recordImage.setImageResource(R.mipmap.activity_recorder_record_start);
        stateText = (TextView) findViewById(R.id.txt_record_state);
        posterImage = (ImageView) findViewById(R.id.imgView_poster);
        recordBgImage = (ImageView) findViewById(R.id.imgView_record_bg);
        timer = (Chronometer) findViewById(R.id.txt_time);
        auditionImage = (ImageView)findViewById(R.id.imgView_audition);
        auditionText = (TextView) findViewById(R.id.txt_audition);
        auditionImage.setImageResource(R.mipmap.activity_recorder_audition_disabled);
        findViewById(R.id.layout_audition).setEnabled(false);
        // 初始化录音器
        audioRecorder = new AudioRecorder(this);
        // 获取由前页面传输的数据
        CreateCourseForm param = (CreateCourseForm) getParam();
        if (param == null) {
            finish();
            return;
        }
        showProgress();
        // 初始化音频播放器
        voicePlayer = VoicePlayer.get();
        if (voicePlayer == null) {
            Logger.errorTag("XX", "RecorderActivity:audioPlayManager==null");
            finish();
        } else {
            voicePlayer.registListener(this);
        }
        showProgress();
        // Loads the item by its id string; the result arrives in showCourseWaresList.
        presenter.loadCourseWares(param.getId_str());
        //检查权限
        audioRecorder.checkPermission();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioRecorder != null) {
            // Stopping and dropping the recorder, and unregistering from the player, stop
            // callbacks into this page once it is destroyed.
            audioRecorder.stop();
            audioRecorder = null;
        }
        if (voicePlayer != null) {
            voicePlayer.unRegistListener(this);
            voicePlayer.stop();
        }
        if (timer != null) {
            timer.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first result is read because only RECORD_AUDIO is requested under this code.
        if (requestCode == this.requestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                // Flag 0 opens settings: on API 23 and up the app's own details page built from
                // its package name, below that the general settings screen. Any other flag closes
                // the page, since recording cannot go on without the permission.
                showMessageDialog("录音权限未开启",
                        "请前往应用权限设置打开权限", "去打开", "不录了",
                        this, new DialogButtonListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int flag) {
                                dialog.dismiss();
                                if (flag == 0) {
                                    RecorderActivity object = RecorderActivity.this;
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                        Intent settingsIntent = new Intent();
                                        settingsIntent
                                                .setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        settingsIntent.setData(Uri.fromParts("package",
                                                object.getPackageName(), null));
                                        object.startActivityForResult(settingsIntent, requestCode);
                                    } else {
                                        Intent settingsIntent = new Intent(
                                                "android.settings.SETTINGS");
                                        object.startActivityForResult(settingsIntent, requestCode);
                                    }
                                } else {
                                    finish();
                                }

                            }
                        });
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 检查录音权限
    protected void checkRecordPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            Logger.debugTag("XX", "录音已经授权");
        } else {
            // From API 23 the permission can be requested at runtime; below that the dialog sends
            // the user to settings instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.RECORD_AUDIO};
                requestPermissions(permissions, requestCode);
            } else {
                showMessageDialog("录音权限未开启", "请前往应用权限设置打开权限", "去打开", "不录了", this, new DialogButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int flag) {
                        dialog.dismiss();
                        if (flag == 0) {
                            RecorderActivity thiz = RecorderActivity.this;
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                Intent settingsIntent = new Intent();
                                settingsIntent
                                        .setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                settingsIntent.setData(Uri.fromParts("package",
                                        thiz.getPackageName(), null));
                                thiz.startActivityForResult(settingsIntent, requestCode);
                            } else {
                                Intent settingsIntent = new Intent(
                                        "android.settings.SETTINGS");
                                thiz.startActivityForResult(settingsIntent, requestCode);

                            }
                        } else {
                            finish();
                        }

                    }
                });
            }
        }
    }

    // 继续录制
    private void resumeRecording() {
        Logger.debugTag("XX", "RecorderActivity:继续录制");
        // 设置试听按钮状态
        auditionImage.setImageResource(R.mipmap.activity_recorder_audition_disabled);
        findViewById(R.id.layout_audition).setEnabled(false);
        recordImage.setImageResource(R.mipmap.activity_recorder_record);
        stateText.setText("正在录制");
        showRecordingAnim();
        if (pauseTime > 0) {
            //扣除暂停期间的时长
            timer.setBase(timer.getBase() + (SystemClock.elapsedRealtime() - pauseTime));
        }
        audioRecorder.resume();
        timer.start();
    }

    // 录音出错
    @Override
    public void onRecordingError(int errorCode) {
        // Run on the UI thread so the view changes happen on the main thread whichever thread the
        // recorder reports from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPausedState();
                showMessageDialog("录音失败", "请检查应用权限设置", "去检查", "取消", RecorderActivity.this,
                        new DialogButtonListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int flag) {
                                dialog.dismiss();
                                // Unlike the permission dialogs, declining here only dismisses the
                                // dialog and keeps the page open.
                                if (flag == 0) {
                                    RecorderActivity object = RecorderActivity.this;
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                        Intent settingsIntent = new Intent();
                                        settingsIntent
                                                .setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        settingsIntent.setData(Uri.fromParts("package",
                                                object.getPackageName(), null));
                                        object.startActivityForResult(settingsIntent, requestCode);
                                    } else {
                                        Intent settingsIntent = new Intent(
                                                "android.settings.SETTINGS");
                                        object.startActivityForResult(settingsIntent, requestCode);
                                    }
                                }
                            }
                        });
            }
        });

    }

    // 录音结束
    @Override
    public void onRecordingFinished(String filePath) {
        Logger.debugTag("XX", "音频文件路径:" + filePath);
        stateText.setText("开始录制");
        if (uploadPending) {
            // A new object carries only the changed fields; its id comes from the loaded
            // this.courseWares passed to saveCourseWares, not from this local copy.
            CourseWaresB courseWares = new CourseWaresB();
            // 判断本地录制的封面是否存在,如果存在,则将本地封面路径赋值给课件对象
            if (!TextUtils.isEmpty(posterPath)){
                courseWares.setImagePath(posterPath);
            }
            // 获取音频文件时长
            int duration = voicePlayer.getLocalDuration(filePath);
            // Integer division drops the remainder, e.g. 65400 becomes 65.
            courseWares.setAudio_time(duration/1000);
            Logger.debugTag("XX", "音频文件时长:" + courseWares.getAudio_time());
            // 课件对象设置本地录音文件路径
            courseWares.setAudio_url(filePath);
            // The file path is also put in the controller's temp data under "RecordFilePath"
            // before the save.
            presenter.getAppController().putTempData("RecordFilePath", filePath);
            presenter.saveCourseWares(this.courseWares.getId(), courseWares);
        } else {
            hideProgress();
        }
    }

    // 暂停录制并刷新状态
    private void showPausedState() {
        // Besides the UI, this pauses the recorder, stores the pause moment and stops the clock,
        // so it is also the step used before finishing a recording.
        auditionImage.setImageResource(R.mipmap.activity_recorder_audition);
        findViewById(R.id.layout_audition).setEnabled(true);
        recordBgImage.setImageResource(R.mipmap.activity_recorder_record_bg);
        recordImage.setImageResource(R.mipmap.activity_recorder_pause);
        audioRecorder.pause();
        stateText.setText("暂停录制");
        pauseTime = SystemClock.elapsedRealtime();
        timer.stop();
    }

    private void showRecordingAnim() {
        // The GIF is decoded once and reused; if it cannot be read the static record icon the
        // caller already set stays.
        if (null == animDrawable) {
            try {
                animDrawable = new GifDrawable(getResources(), R.drawable.activity_recorder_anime);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        recordImage.setImageDrawable(animDrawable);
    }

    //拍选相册, 设置课件封面
    private String posterPath = null;

    private DataCallback<String> posterPicker = new DataCallback<String>() {
        @Override
        public void dataCallback(String path) {
            Logger.debugTag("XX", "课件(相册)图片路径:" + path);
            // An empty path leaves the current poster unchanged.
            if (!TextUtils.isEmpty(path)){
                posterPath = path;
                posterImage.setImageURI(Uri.fromFile(new File(posterPath)));
            }
        }
    };

    @Override
    public void showCourseWare(CourseWaresB courseWares) {
        // A blank error_reason means success and gives RESULT_OK; otherwise RESULT_CANCELED. The
        // page closes in both cases.
        int error = Activity.RESULT_CANCELED;
        if (TextUtils.isEmpty(courseWares.getError_reason())) {
            showToast("保存成功");
            error = Activity.RESULT_OK;
        }
        setResult(error);
        finish();
    }

    @Override
    public void onPermissionCheckDone() {
        hideProgress();
        checkRecordPermission();
    }

    @Override
    public void onVoicePlayStart() {
        hideProgress();
    }

    @Override
    public void onVoicePlayStop() {
        auditionText.setText("试听");
        showToast("试听完成");
        hideProgress();
    }

    @Override
    public void onVoicePlayError(int errorCode) {
    }

    @Override
    public void showCourseWaresList(CourseWaresB courseWares) {

        this.courseWares = courseWares;
        //录制封面图片
        if (!TextUtils.isEmpty(courseWares.getImagePath())){
            posterImage.setImageURI(Uri.fromFile(new File(courseWares.getImagePath())));
        }
        else if (!TextUtils.isEmpty(courseWares.getImage_url())) {
            imageLoader.displayImage(courseWares.getImage_url(), posterImage);
        }
        if (courseWares.getAudio_time() > 0){
            // The stored audio time is divided by 1000 before formatting.
            timer.setText(AppUtils.formatDuration(courseWares.getAudio_time()/1000));
        }
        refreshAuditionState();
    }

    @Override
    public void setCancelClick(Object data) {
        // One dialog button saves through the confirm path; the other below leaves without saving.
        onConfirmClick();
    }

    @Override
    public void setSureClick(Object data) {
        super.onBackPressed();
    }

    private void onConfirmClick(){

        // 有录音时先结束录音再保存, 否则只保存封面
        if (!TextUtils.isEmpty(recordFilePath)) {
            showProgress();
            uploadPending = true;
            // 录音已结束则直接保存, 否则先暂停再结束录音
            if (audioRecorder.getState() == 3) {
                onRecordingFinished(recordFilePath);
            } else {
                showPausedState();
                audioRecorder.finish();
            }
        }
        // 判断本地录制的封面是否存在,如果存在,则将本地封面路径赋值给课件对象
        else if (!TextUtils.isEmpty(posterPath)){
            showProgress();
            CourseWaresB courseWares = new CourseWaresB();
            courseWares.setImagePath(posterPath);
            presenter.saveCourseWares(this.courseWares.getId(), courseWares);
        } else {
            finish();
        }

    }

    //刷新试听按钮状态
    private void refreshAuditionState(){
        // Depends only on the loaded item's saved audio URL, not on a recording made on this
        // screen.
        if (null != courseWares && !TextUtils.isEmpty(courseWares.getAudio_url())) {
            findViewById(R.id.layout_audition).setEnabled(true);
            auditionImage.setImageResource(R.mipmap.activity_recorder_audition);
        }else{
            findViewById(R.id.layout_audition).setEnabled(false);
            auditionImage.setImageResource(R.mipmap.activity_recorder_audition_disabled);
        }
    }

    //开始录制文件
    private void startRecording(){
        Logger.debugTag("XX", "RecorderActivity:开始录制");
        auditionImage.setImageResource(R.mipmap.activity_recorder_audition_disabled);
        findViewById(R.id.layout_audition).setEnabled(false);
        // 生成录音文件路径
        recordFilePath = FileUtils.getPresentDir() + File.separator + System.currentTimeMillis() + ".mp3";
        recordImage.setImageResource(R.mipmap.activity_recorder_record);
        stateText.setText("正在录制");
        showRecordingAnim();
        audioRecorder.start3(recordFilePath);
        // The clock base is reset to now, so it starts from 0:00.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

}
