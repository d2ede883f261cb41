/*
 * Runs as a single process-wide service object that takes service lifecycle calls, music download
 * commands and push message bytes, and sends each on to the right part of the app. initService
 * builds the notification bar manager and registers for events; onDestroyService unregisters.
 * onStartCommand maps command types 110, 111 and 112 to starting, pausing or resuming a download,
 * and keeps the in-memory download list in FRuntimeData in step with MusicDao through the progress
 * callbacks. message parses one JSON payload into two bean types and routes it by action to app
 * intents, EventBus posts, a game service, an in-activity banner, or a notification. The
 * background flag set by aroundChange is shared state that decides how notification-bar messages
 * are shown.
 */
package com.app.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.activity.YWBaseActivity;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.dao.MusicDao;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.model.protocol.bean.RtmPointMessage;
import com.app.msg.EventBusHelper;
import com.app.msg.MessageStateManager;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.google.gson.Gson;

import com.app.widget.ProgressListener;

import org.greenrobot.eventbus.EventBus;

public class YYServiceMain extends ServiceMain {
    /**
     * Holds the "back" extra last passed to aroundChange, false until then; addMessage passes it
     * on to the notification bar manager.
     */
    private boolean isBack = false;

    /**
     * Created on the first call to instance() and kept afterwards, so every caller gets the same
     * object and the same manager fields.
     */
    private static YYServiceMain _instance;

    private AudioPlayManager audioManager;

    private Context context;

    /**
     * Stays null until initService runs; the two remove methods check for null, but addMessage
     * uses it directly, so bar notifications need initService to have run first.
     */
    private NotificationBarManager notificationManager;

    public static YYServiceMain instance() {
        if (_instance == null) {
            _instance = new YYServiceMain();
        }
        return _instance;
    }

    /**
     * A private constructor makes instance() the only way to get an object.
     */
    private YYServiceMain() {
        notificationManager = null;
    }

    /**
     * Paired with unRegMsg in onDestroyService, so the listener registration lasts exactly as long
     * as the service.
     */
    private void regMsg() {
        EventBusHelper.getInstance().addListener(this);
    }

    private void unRegMsg() {
        EventBusHelper.getInstance().removeListener(this);
    }

    @Override
    protected void aroundChange(Intent intent) {
        // A missing "back" extra counts as foreground, and the value is copied into
        // MessageStateManager so other code sees the same state.
        isBack = intent.getBooleanExtra("back", false);
        MessageStateManager.getInstance().setBackground(isBack);
    }

    @Override
    public void cid(String appid, String cid) {
        ControllerFacade.getFansController().saveCid(appid, cid);
    }

    @Override
    protected void initService(Context container) {
        // Builds the bar manager with id 1 and the notification icon from the app config.
        notificationManager =
                new NotificationBarManager(container, 1, RuntimeData.getInstance().getAppConfig().notificationIcon);
        audioManager = AudioPlayManager.instance(container);
        regMsg();
        this.context = container;
    }

    @Override
    protected void onDestroyService() {
        unRegMsg();
    }

    @Override
    public void onStartCommand(Intent intent) {
        super.onStartCommand(intent);
        // A missing "type" gives -1, which matches no branch below. When the "music" extra is
        // absent Gson returns null, so music is only read inside the three type branches.
        int type = intent.getIntExtra("type", -1);
        Music music = new Gson().fromJson(intent.getStringExtra("music"), Music.class);
        // 110 starts a fresh download, 111 pauses, and 112 resumes from the saved progress.
        if (type == 110) {
            Logger.infoTag("xxx", "开始下载url:" + music.getFile_url());
            downMusic(music, false);
        } else if (type == 111) {
            Logger.infoTag("xxx", "暂停下载url:" + music.getFile_url());
            pauseDownMusic(music);
        } else if (type == 112) {
            Logger.infoTag("xxx", "继续下载url:" + music.getFile_url());
            downMusic(music, true);
        }

        //处理离线通知
        if (intent.getExtras() != null && intent.getExtras().getByteArray("offline_notification") != null) {
            message(intent.getExtras().getByteArray("offline_notification"));
        }
    }

    /**
     * Stops the transfer by URL, marks every matching list entry as paused and saves it, then
     * records the pause in the DAO under the current user's id.
     */
    public void pauseDownMusic(Music music) {
        music.setType(1);
        ControllerFacade.getFansController().stopDownload(music.getFile_url());
        // The loop updates every entry with a matching id, not just the first one.
        for (int i = 0; i < FRuntimeData.getInstance().getDownLoadList().size(); i++) {
            if (FRuntimeData.getInstance().getDownLoadList().get(i).getId() == music.getId()) {
                FRuntimeData.getInstance().getDownLoadList().get(i).setState(Music.STATE_DOWNLOAD_PAUSE);
                MusicDao.getInstance().insert(FRuntimeData.getInstance().getDownLoadList().get(i));
            }
        }
        // The user id is set before pauseDownload so the stored pause record belongs to the
        // current user.
        music.setUser_id(ControllerFacade.getFansController().getCurrentUser().getId());
        MusicDao.getInstance().pauseDownload(music);
    }

    private void downMusic(final Music music, boolean carryOn) {
        music.setType(1);
        music.setUser_id(ControllerFacade.getFansController().getCurrentUser().getId());
        String range = null;
        // A range is used only when resuming and the DAO has saved progress; a null range means
        // the download starts from the beginning.
        if (carryOn && MusicDao.getInstance().getProgress(music) != null) {
            range = MusicDao.getInstance().getProgress(music);
        }
        // The music is added to the in-memory list before the transfer starts, so a pause command
        // that arrives during the transfer can find it.
        FRuntimeData.getInstance().addDownLoadList(music);
        String savePath = AppUtils.getCachePath(music.getFile_url());
        ControllerFacade.getFansController().downloadFile(music.getFile_url(), savePath, range,
                new ProgressListener() {
                    @Override
                    public void onUIProgressStart(long totalBytes) {
                        Logger.infoTag("xxx", "开始下载:" + music.getId());
                        music.setUser_id(ControllerFacade.getFansController().getCurrentUser().getId());
                        MusicDao.getInstance().startDown(music);
                    }

                    @Override
                    public void onUIProgressChanged(long numBytes, long totalBytes, float percent,
                                                    float speed) {
                        // 每下载 1MB 刷新一次进度
                        if (numBytes - MusicDao.getInstance().getRefreshProgress(music) >=
                                1048576.0F) {
                            MusicDao.getInstance().updateProgress(music, numBytes, percent, true);
                        }
                        // Both checks run on every callback. Within the last MiB every callback
                        // passes true: with totalBytes 10,000,000 and numBytes 9,500,000 the gap
                        // is 500,000, which is under 1,048,576. Earlier callbacks pass false.
                        if (totalBytes - numBytes < 1048576L) {
                            MusicDao.getInstance().updateProgress(music, numBytes, percent, true);
                        } else {
                            MusicDao.getInstance().updateProgress(music, numBytes, percent, false);
                        }
                    }

                    @Override
                    public void onUIProgressFinish() {
                        Logger.infoTag("xxx", "下载完成:" + music.getId());
                        // Marks the download finished in the DAO first, then drops the matching
                        // entry from the in-memory list.
                        MusicDao.getInstance().downloadFinish(music);
                        for (int i = 0; i < FRuntimeData.getInstance().getDownLoadList().size(); i++) {
                            if (FRuntimeData.getInstance().getDownLoadList().get(i).getId() == music.getId()) {
                                FRuntimeData.getInstance().getDownLoadList().remove(i);
                            }
                        }
                    }
                });
    }

    public void removeAllNotification() {
        // Passes -1 to the bar manager; does nothing before initService has run.
        if (notificationManager != null)
            notificationManager.removeNotification(-1);
    }

    public void removeOneNotification(int id) {
        if (notificationManager != null)
            notificationManager.removeOneNotification(id);
    }

    @Override
    public void message(byte[] msg) {
        // Decodes the bytes with the platform's default charset.
        String mss = new String(msg);
        Logger.infoTag("XX", "个推消息:" + mss);
        // The same JSON is parsed twice. NotifiesItemB gives the action, show_type and push
        // fields, and WebSocketMsgForm is the payload passed on. A null result from either parse
        // ends processing.
        NotifiesItemB m = JSON.parseObject(mss, NotifiesItemB.class);
        if (m == null)
            return;
        // A payload with an empty action skips all routing and only show_type decides how it is
        // shown.
        if (!TextUtils.isEmpty(m.getAction())) {
            Intent intent = new Intent();
            final WebSocketMsgForm message = JSON.parseObject(mss, WebSocketMsgForm.class);
            if (message == null) {
                return;
            }
            // Branches are tried in order and the first match wins. Some test m.getAction() and
            // others message.getAction(), but both come from the same JSON.
            if (m.getAction().equals("exit_room")) {
                intent.setAction("websocket exit_room");
                intent.putExtra("parcel", message);
                // Most branches below follow this pattern: set an action string, put the form
                // under "parcel", and hand the intent to the app controller.
                BaseController.getAppController().startIntent(intent, null);
            } else if (message.getAction().equals("sink_notice")) {
                showSinkingMessage(message);
            } else if (message.getAction().equals("group_chat_system_message")) {
                EventBus.getDefault().post(message);
            } else if (message.getAction().equals("unread_message_notice")) {
                EventBus.getDefault().post(message);
            } else if (message.getAction().equals("chat_message")) {
                // Within chat_message, a CP match success reports result code 11 and a CP release
                // reports code 12. Game-type messages go to GameMsgService, and other types are
                // dropped.
                if ("cp_match_success".equals(message.type)) {
                    Logger.debugTag("XX", "cp匹配成功:" + message.user_id);
                    ControllerFacade.getAccountController().onGameMatchResult(message.user_id, 11);
                } else if ("relieve_cp".equals(message.type)) {
                    ControllerFacade.getAccountController().onGameMatchResult(message.user_id, 12);
                } else if (message.isGameTypeMsg(message.type)) {// 游戏消息
                    intent.setAction("action.game.websorcket.msg");
                    intent.putExtra("parcel", message);
                    // The service intent is built on the runtime context, not the service's own
                    // context field.
                    intent.setClass(RuntimeData.getInstance().getContext(), GameMsgService.class);
                    RuntimeData.getInstance().getContext().startService(intent);
                }
            } else if (m.getAction().equals("game_notice")) {
                intent.setAction("websocket game_start_or_over");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else if (m.getAction().equals("userinfo_update_notice")) {// 数据有更改
                // A notice without user_info is ignored; otherwise the profile is updated and an
                // "editProflie" toast key is shown.
                if (message.getUser_info() != null) {
                    ControllerFacade.getFansController().updateUserInfo(message.getUser_info());
                    BaseController.getAppController().showToast("editProflie");
                }
            } else if (m.getAction().equals("hang_up")) {
                intent.setAction("websocket hand up");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else if (m.getAction().equals("ping")) {
                // 心跳消息无需处理
            } else if (message.isVirtualAction(m.getAction())) {
                intent.setAction("websocket_normal");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else if (message.isWebAction(m.getAction())) {
                intent.setAction("websocket_normal");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else if (m.getAction().equals("unread_message_notice")) {
                intent.setAction("unread_message_notice");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else if (m.getAction().equals("brodcast_notice")) {
                intent.setAction("websocket brodcast game notify");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else if (m.getAction().equals("room_rank_list_notice")) {
                intent.setAction("room_rank_list_notice");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else if (m.getAction().equals("light_send_gift_notice")) {
                intent.setAction("light_send_gift_notice");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else if (m.getAction().equals("match_notice")) {//匹配
                // Only game_match and game_user_match types are passed on; other match notices, or
                // ones with no type, are dropped.
                if (message.type != null && (message.type.equals("game_match") || message.type.equals("game_user_match"))) {
                    intent.setAction("match_notice");
                    intent.putExtra("parcel", message);
                    BaseController.getAppController().startIntent(intent, null);
                }
            } else if (m.getAction().equals("treasure_box_draw_notice")) {
                intent.setAction("treasure_box_draw_notice");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else if (m.getAction().equals("continuous_send_gift_notice")) {
                intent.setAction("continuous_send_gift_notice");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else if (m.getAction().equals("match_room_chat_notice")) {
                // This action is parsed a third time into RtmPointMessage and posted on EventBus
                // instead of sent as an intent.
                RtmPointMessage rtmPointMessage = JSON.parseObject(mss, RtmPointMessage.class);
                if (rtmPointMessage != null) {
                    EventBus.getDefault().post(rtmPointMessage);
                }
            } else if (m.getAction().equals("match_room_chat_tip")) {
                intent.setAction("match_room_chat_tip");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else if (m.getAction().equals("end_match_room_chat_notice")) {
                intent.setAction("end_match_room_chat_notice");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else if (m.getAction().equals("love_value_notice")) {
                intent.setAction("love_value_notice");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else if (m.getAction().equals("heart_seat_value_notice")) {
                intent.setAction("heart_seat_value_notice");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else if (m.isWebSocket()) {
                intent.setAction("websocket_normal");
                intent.putExtra("parcel", message);
                BaseController.getAppController().startIntent(intent, null);
            } else {
                // show_type 1 shows an in-activity banner; any other value goes to addMessage.
                if (m.getShow_type() == 1) {
                    showSinkingMessage(m);
                } else {
                    addMessage(m);
                }
            }
        } else if (m.getShow_type() == 1) {
            showSinkingMessage(m);
        } else {
            addMessage(m);
        }
    }

    private void addMessage(NotifiesItemB message) {
        // A push_type of "notification" is sent as a broadcast; anything else, including null,
        // goes to the notification bar together with the current background flag.
        if (message.getPush_type() != null && message.getPush_type().equals("notification")) {
            Logger.debugTag("XX", "个推消息:厂商推送" + message);
            manageNotification(message);
        } else {
            notificationManager.addMessage(message, isBack);
        }
    }

    private void manageNotification(NotifiesItemB message) {
        // Uses the app controller's context, not the one saved in initService.
        Context context = BaseController.getAppController().getContext();
        NotificationForm form = new NotificationForm();
        // The form id is the message's created_at value, and pushId is the message id turned into
        // a string.
        form.setId(message.getCreated_at());
        form.setClient_url(message.getClient_url());
        form.setPushId(message.getId() + "");
        Intent intent = new Intent(context.getPackageName() + ".action.notification");
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", form);
        intent.putExtras(bundle);
        // From Android 8.0, implicit broadcasts to manifest receivers are restricted, so the
        // intent names the ".YWReceiver" component in the app's own package. Older versions use
        // the action alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".YWReceiver"));
            Logger.debugTag("XX", "8.0发送广播");
        } else {
            intent.setAction(context.getPackageName() + ".action.notification");
        }
        // FLAG_INCLUDE_STOPPED_PACKAGES: the broadcast also reaches the app's receiver while the
        // package is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * The banner is shown only when the current activity is a YWBaseActivity; otherwise the
     * message is dropped silently.
     */
    private void showSinkingMessage(NotifiesItemB message) {//沉底消息
        Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity == null || !(currentActivity instanceof YWBaseActivity)) {
            return;
        }
        YWBaseActivity currentBaseActivity = (YWBaseActivity) currentActivity;
        currentBaseActivity.showMessage(message);
    }

    /**
     * Copies the WebSocket form's fields into a NotifiesItemB so the same activity banner can show
     * it.
     */
    private void showSinkingMessage(WebSocketMsgForm message) {//沉底消息
        Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity == null || !(currentActivity instanceof YWBaseActivity)) {
            return;
        }
        Logger.infoTag("sink_notice:", message.toString());
        YWBaseActivity currentBaseActivity = (YWBaseActivity) currentActivity;
        NotifiesItemB m = new NotifiesItemB();
        m.setAction(message.getAction());
        m.setTitle(message.getTitle());
        m.setBody(message.getContent());
        m.setClient_url(message.client_url);
        m.setImage_url(message.image_url);
        m.setPlay_with_order(message.getPlay_with_order());
        m.setContent_type(message.content_type);
        Logger.debugTag("dev", "showSinkingMessage: currentActivity="
                + currentActivity.getClass().getSimpleName());
        currentBaseActivity.showMessage(m);
        // After the banner is shown, an unread_message_notice form with type sendorder_message is
        // posted. It is not posted when the early return above drops the message.
        final WebSocketMsgForm form = new WebSocketMsgForm();
        form.action = "unread_message_notice";
        form.type = "sendorder_message";
        EventBus.getDefault().post(form);
    }
}
