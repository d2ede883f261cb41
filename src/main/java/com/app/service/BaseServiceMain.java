/*
 * Takes push payloads as raw bytes, parses them from JSON into PushP, and handles only messages
 * whose model is "user" or "room". It saves each handled message as a news record, marks unread
 * news and posts an EventBus event. It then shows the message either through the account
 * controller's push notification or through the notification helper. The helper path runs only
 * while the app is flagged as being in the background, a flag that aroundChange updates.
 * initService creates the helper and registers with EventBusHelper, so it must run before messages
 * arrive; onDestroyService unregisters.
 */
package com.app.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.ControllerFacade;
import com.app.model.RuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.PushP;
import com.app.model.protocol.bean.NewsBen;
import com.app.msg.EventBusHelper;
import com.app.util.Logger;
import com.app.utils.AppUtils;

import app.push.NotificationHelper;
import app.push.PushReceiver;
import app.coursedb.CourseDataManager;

import org.greenrobot.eventbus.EventBus;

public class BaseServiceMain extends ServiceMain {

    private Context context;
    /**
     * Created on the first call to instance() and reused after that.
     */
    private static BaseServiceMain _instance;

    private BaseServiceMain() {
    }

    public static BaseServiceMain instance() {
        if (_instance == null) {
            _instance = new BaseServiceMain();
        }
        return _instance;
    }

    private AudioPlayManager audioManager;

    /**
     * Starts as true, so messages that arrive before the first aroundChange are treated as
     * background messages.
     */
    private boolean isBack = true;
    private NotificationHelper musicNotification = null;

    /**
     * 消息
     *
     * @param msg
     */
    private void addMessage(PushP msg) {
        Logger.errorTag("ansen", "msg.getBody_json()" + msg.getBody_json());
        if (!msg.getModel().equals("user") && !msg.getModel().equals("room")) {
            Logger.infoTag("ansen", "Model:" + msg.getModel() + "不进行处理");
            return;
        }
        // The record is stored before the display branch, so every handled message is saved
        // whichever way it is shown.
        upDataBase(msg);
        // A push_type of "notification" always reaches the account controller; any other type is
        // shown through the helper only in the background and is otherwise only logged.
        if (msg.getPush_type().equals("notification")) {
            Logger.debugTag("ansen", "个推消息: 通知推送");
            ControllerFacade.getAccountController().showPushNotification(msg);
        } else {
            if (isBack) {
                musicNotification.push(msg, isBack);
            } else {
                Logger.infoTag("ansen", "消息在前台不显示通知栏处理");
            }
        }
    }

    private void regMsg() {
        EventBusHelper.getInstance().addListener(this);
    }

    private void unRegMsg() {
        EventBusHelper.getInstance().removeListener(this);
    }

    /**
     * Skips saving when the user id is empty; otherwise it copies the push fields into a NewsBen,
     * sets the unread flag and posts the news event string for subscribers to pick up.
     */
    private void upDataBase(PushP msg) {
        Logger.errorTag("ansen", "储存数据库");
        if (TextUtils.isEmpty(msg.getUser_id()))
            return;
        NewsBen newsBen = new NewsBen();
        newsBen.setUid(msg.getUser_id());
        newsBen.setNew_id(msg.getId());
        // created_at is passed through AppUtils.formatDateTime before it is stored as the news
        // time.
        newsBen.setTime(AppUtils.formatDateTime(msg.getCreated_at()));
        newsBen.setAgreement(msg.getClient_url());
        newsBen.setContent(msg.getBody());
        newsBen.setImageUrl(msg.getIcon_url());
        newsBen.setTitle(msg.getTitle());
        CourseDataManager.getInstance().saveNews(newsBen);
        RuntimeDataBase.getInstance().setHasNotRead(true);
        EventBus.getDefault().post("app://users/news");
    }

    @Override
    public void cid(String proxyid, String clientId) {
        ControllerFacade.getFansController().setClientId(proxyid, clientId);
    }

    @Override
    protected void aroundChange(Intent intent) {
        // A missing "back" extra reads as false, which means foreground.
        isBack = intent.getBooleanExtra("back", false);

        //修改是否在后台
        PushReceiver.getInstance().setOnline(isBack);
        RuntimeData.getInstance().setBack(isBack);
        Logger.debugTag("ansen", "是否切换到后台:" + isBack);
    }

    @Override
    public void message(byte[] msgByte) {
        // The bytes are decoded with the platform default charset.
        String jsonStr = new String(msgByte);
        Logger.infoTag("ansen", "msgByte:" + jsonStr);
        PushP msg = JSON.parseObject(jsonStr, PushP.class);
        // Unparsable or empty payloads give no message and are dropped without further logging.
        if (msg == null) {
            return;
        }
        Logger.infoTag("ansen", "msgByte:" + "addMessage(msg)" + jsonStr);
        addMessage(msg);
    }

    public void closeMusicNotification() {
        if (musicNotification != null) {
            musicNotification.cancelMusicNotification();
        }
    }

    @Override
    protected void initService(Context context) {
        this.context = context;
        // Builds the helper that addMessage and the public notification methods use, passing 1 and
        // the icon from the app config.
        musicNotification = new NotificationHelper(context, 1, RuntimeData.getInstance().getAppConfig().notificationIcon);
        audioManager = AudioPlayManager.instance(context);
        regMsg();
        Logger.debugTag("ansen", "监听推送");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onDestroyService() {
        Logger.debugTag("ansen", "被销毁");
        unRegMsg();
    }

    @Override
    public void onStartCommand(Intent intent) {
        int action = intent.getIntExtra("type", -1);
        super.onStartCommand(intent);
    }

    /**
     * Each public helper method checks for null, so it does nothing until initService has run.
     */
    public void removeAllNotification() {
        if (musicNotification != null) {
            musicNotification.clearNotifications(-1);
        }

    }


    public void removeOneNotification(int notificationid) {
        if (musicNotification != null) {
            musicNotification.cancelNotification(notificationid);
        }
    }

    public void setMusicNotification() {
        if (musicNotification != null) {
            musicNotification.showPlayNotification();
        }
    }
}
