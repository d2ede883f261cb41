/*
 * Handles broadcasts from the music notification. onReceive matches the action against names
 * prefixed with the app's package name, drives the shared AudioPlayManager and posts ScreenSize
 * events on EventBus. When no player instance exists, every action opens the main screen or
 * relaunches the app. Clicking the notification reopens the playing chapter if RuntimeDataBase has
 * one recorded, and the main screen otherwise.
 */
package com.ixbevan.app.oledu.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.BaseForm;
import com.app.model.RuntimeDataBase;
import com.app.model.form.NotificationForm;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.receiver.NoticeMessageReceiver;
import com.app.service.AudioPlayManager;
import com.app.service.BaseServiceMain;
import com.app.util.Logger;
import com.app.utils.ScreenSize;
import com.ixbevan.app.oledu.activity.ClassRoomActivity;
import com.ixbevan.app.oledu.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @category service行为广播
 */
public class NotificationReceiver extends NoticeMessageReceiver {

    /**
     * Sends the playing chapter id to the server; only on success does it flip the local collected
     * flag, post MUSIC_COLLECTION and redraw the notification, so a failure leaves all three
     * unchanged.
     */
    private void toggleCollection() {
        List<NameValuePair> params = new ArrayList<>();
        NameValuePair param= new NameValuePair("chapter_id", RuntimeDataBase.getInstance().getPlayAudioID());
        params.add(param);
        ControllerFacade.getCourseController().submitCollection(params, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalP) {
                super.dataCallback(generalP);
                if(generalP!=null&&generalP.isErrorNone()){
                    RuntimeDataBase.getInstance().setCollection(!RuntimeDataBase.getInstance().isCollection());
                    EventBus.getDefault().post(ScreenSize.MUSIC_COLLECTION);
                    BaseServiceMain.instance().setMusicNotification();
                }
            }
        });
    }

    private void openPlayingChapter(Context context){
        Activity activity = RuntimeDataBase.getInstance().getCurrentActivity();
        // With no recorded current activity, the app is started from its package's launcher
        // intent; if no such intent exists, the error is only logged.
        if (activity == null) {
            //重启app
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent == null) {
                Logger.errorTag("XX", "APP not found!");
            } else {
                context.startActivity(launchIntent);
            }

        } else {
            // Nothing happens if ClassRoomActivity is already current; otherwise the class room
            // opens with the playing chapter id.
            if (!(activity instanceof ClassRoomActivity)) {
                BaseForm form=new BaseForm();
                form.setChapter_id(RuntimeDataBase.getInstance().getPlayAudioID());
                BaseController.getAppController().goTo(ClassRoomActivity.class, form);
            }
        }
    }

    private void openMainOrLaunch(Context context){
        // The music notification is closed before either branch runs.
        BaseServiceMain.instance().closeMusicNotification();
        Activity activity = RuntimeDataBase.getInstance().getCurrentActivity();
        if (activity == null) {
            //重启app
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(launchIntent);
        } else {
            BaseController.getAppController().goTo(MainActivity.class, null);
        }
    }

    @Override
    protected void showNotification(Context context, int alertNum, NotificationForm notificationForm) {
        // Only defers to the parent behaviour.
        super.showNotification(context, alertNum, notificationForm);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        AudioPlayManager playManager = AudioPlayManager.instance();
        // Checked before the action, so without a player every action, close included, just opens
        // the main screen or relaunches.
        if (playManager == null) {
            openMainOrLaunch(context);
        } else if (action.equals(context.getPackageName() + ".action.music.next")) {// 下一首
            playManager.playSwitch(AudioPlayManager.PALYNEXT);
            EventBus.getDefault().post(ScreenSize.MUSIC_NEXT);
        } else if (action.equals(context.getPackageName() + ".action.music.close")) {//关闭
            // Full shutdown in order: stop playback, remove the notification, finish the tracked
            // activities, release the app controller, then end the process with System.exit.
            playManager.stop();
            BaseServiceMain.instance().closeMusicNotification();
            RuntimeDataBase.getInstance().cleanUpAllActivity();
            BaseController.getAppController().release();
            System.exit(0);
        } else if (action.equals(context.getPackageName() + ".action.music.collection")) {//收藏
            toggleCollection();
        } else if (action.equals(context.getPackageName() + ".action.music.play")) {
            // Paused playback resumes and playing playback pauses; in any other state nothing
            // happens and no event is posted.
            if (playManager.isPaused()) {
                playManager.play();
                EventBus.getDefault().post(ScreenSize.MUSIC_PLAY);
            } else if (playManager.isPlaying()) {
                playManager.pause();
                EventBus.getDefault().post(ScreenSize.MUSIC_PAUSE);
            }
        } else if (action.equals(context.getPackageName() + ".action.music.previous")) { //上一首
            playManager.playSwitch(AudioPlayManager.PLAYPREVIPUS);
            // Previous posts MUSIC_PLAY, while next above posts MUSIC_NEXT.
            EventBus.getDefault().post(ScreenSize.MUSIC_PLAY);
        } else if (action.equals(context.getPackageName() + ".action.music.notification")) { // 点击通知 唤起APP
            // An empty or null play id means there is no chapter to reopen.
            if (!TextUtils.isEmpty(RuntimeDataBase.getInstance().getPlayAudioID())) {
                openPlayingChapter(context);
            } else {
                openMainOrLaunch(context);
            }
        }
    }
}
