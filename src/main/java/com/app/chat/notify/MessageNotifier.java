/*
 * Posts status-bar notifications and sound or vibration alerts for incoming chat messages.
 * notifyNewMessage is the entry point: it drops messages under global mute, group reminders,
 * messages to shielded groups or from muted users, do-not-disturb messages and those
 * MessageRouter's filter rejects, then calls notifyMessage, which builds and posts the
 * notification through postNotification, and alertUser, which vibrates or rings. init must run
 * first because it supplies the context and system services every later call uses. Unread counters
 * grow only while the app is in the background and are cleared by reset, which also cancels posted
 * notifications.
 */
package com.app.chat.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.app.controller.ControllerFacade;
import com.app.hx.util.ChatHelper;
import com.app.hx.router.MessageRouter;
import com.app.model.FRuntimeData;
import com.app.model.protocol.UserP;
import com.app.util.CacheStore;
import com.app.util.Logger;
import com.app.utils.EventTracker;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.EasyUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知栏消息提醒每收到一个消息都提醒
 */


public class MessageNotifier {
    private static final String TAG = "notify";
    /**
     * Background notifications take ids from BASE_NOTIFY_ID up to MAX_NOTIFY_ID, 9050 ids in all
     * (10050 - 1001 + 1); once the counter wraps, a new notification reuses an old id and replaces
     * whatever was shown under it.
     */
    protected static final int BASE_NOTIFY_ID = 1001;
    protected static final int MAX_NOTIFY_ID = 10050;
    /**
     * Static, so every instance shares one id sequence.
     */
    protected static int nextNotifyId = BASE_NOTIFY_ID;
    /**
     * Foreground notifications are all posted under this single id and cancelled at once, so they
     * never consume ids from the rotating range.
     */
    protected static int SUMMARY_NOTIFY_ID = 365;
    /**
     * The two arrays hold the same seven phrases in the same order, so an index picks the same
     * meaning in either language; init stores one of them in texts.
     */
    protected static final String[] ENGLISH_MESSAGE_TEXTS = {"sent a message", "sent a picture", "sent a voice", "sent location message", "sent a video", "sent a file", "%1 contacts sent %2 messages"};
    protected static final String[] CHINESE_MESSAGE_TEXTS = {"发来一条消息", "发来一张图片", "发来一段语音", "发来位置信息", "发来一个视频", "发来一个文件", "%1个联系人发来%2条消息"};
    protected Context context;
    protected String packageName;
    protected String[] texts;
    protected NotificationProvider provider;
    /**
     * Created on the first sound alert and reused, so later alerts can check whether it is still
     * playing.
     */
    Ringtone ringtone = null;
    /**
     * senders counts distinct sender ids and unreadCount counts messages; both change only for
     * messages handled while the app is not in the foreground.
     */
    protected HashSet<String> senders = new HashSet<>();
    protected int unreadCount = 0;
    protected NotificationManager notificationManager = null;
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    /**
     * Time of the last alert attempt, used by alertUser to allow at most one alert per second.
     */
    protected long lastAlertTime;

    /**
     * Builds the body line for group notifications, where the title is the group name, so the
     * sender's nick is placed in the text. For a text message with nick "N" and body "hi" it
     * returns "N:hi"; with a share type set it returns "N:[分享]" plus the share title; an image
     * gives "N:[图片]"; types other than text, image and voice return "".
     */
    private String describeMessage(EMMessage emMessage) {
        String message = "";
        switch (emMessage.getType()) {
            case TXT: {
                EMTextMessageBody txtBody = (EMTextMessageBody) emMessage.getBody();
                // Messages with a GROUP_REMINDER value drop the nick and show the body in
                // brackets, or "[提示消息]" when the body is empty; otherwise the share check chooses
                // between the body and the share title.
                message = TextUtils.isEmpty(emMessage.getStringAttribute(ChatMessageKeys.GROUP_REMINDER, ""))?
                        (TextUtils.isEmpty(emMessage.getStringAttribute(ChatMessageKeys.SHARE_CONTENT_TYPE, "")) ? emMessage.getStringAttribute(ChatMessageKeys.CHAT_FROM_NICK_NAME, "") + ":" + txtBody.getMessage() :
                                (emMessage.getStringAttribute(ChatMessageKeys.CHAT_FROM_NICK_NAME, "") + ":" + "[分享]" + emMessage.getStringAttribute(ChatMessageKeys.SHARE_CONTENT_TITLE, ""))) :
                        (TextUtils.isEmpty(txtBody.getMessage())?"[提示消息]":"[" + txtBody.getMessage() + "]");
                break;
            }
            case IMAGE: {
                message = emMessage.getStringAttribute(ChatMessageKeys.CHAT_FROM_NICK_NAME, "") + ":[图片]";
                break;
            }
            case VOICE: {
                message = emMessage.getStringAttribute(ChatMessageKeys.CHAT_FROM_NICK_NAME, "") + ":[语音]";
                break;
            }
        }
        return message;
    }

    /**
     * Builds the body for one-to-one notifications; the title already names the other party, so no
     * nick prefix is added. Text gives the body or "[分享]" plus share title, image gives "[图片]",
     * voice gives "[语音]", any other type gives "".
     */
    private String describeText(EMMessage emMessage) {
        String message = "";
        switch (emMessage.getType()) {
            case TXT: {
                EMTextMessageBody txtBody = (EMTextMessageBody) emMessage.getBody();
                if (!TextUtils.isEmpty(emMessage.getStringAttribute(ChatMessageKeys.SHARE_CONTENT_TYPE, ""))) {
                    message = "[分享]" + emMessage.getStringAttribute(ChatMessageKeys.SHARE_CONTENT_TITLE, "");
                } else {
                    String label = txtBody.getMessage();
                    // The stored greeting is phrased from the sender's side; only received
                    // greetings with exactly that text are reworded, and sent ones keep the
                    // original.
                    if(emMessage.getBooleanAttribute(ChatMessageKeys.CHAT_IS_SAY_HI_MES, false)){
                        if(emMessage.direct() == EMMessage.Direct.RECEIVE) {
                            // 接收到消息
                            if(label.equals("你向对方打招呼")){
                                label = "对方向你打招呼";
                            }
                        }

                    }
                    message = label;
                }
                break;
            }
            case IMAGE: {
                message = "[图片]";
                break;
            }
            case VOICE: {
                message = "[语音]";
                break;
            }


        }
        return message;
    }

    /**
     * cancel all notifications
     */
    void cancelAllNotifications() {
        // Cancels every id from BASE_NOTIFY_ID through the current nextNotifyId inclusive,
        // covering all ids issued since the last reset or wrap.
        if (notificationManager != null) {
            for (int i = BASE_NOTIFY_ID; i <= nextNotifyId; i++) {
                notificationManager.cancel(i);
            }
        }
        // reset notification id after cancel all
        nextNotifyId = BASE_NOTIFY_ID;
    }

    /**
     * Must be called before any notify or alert method, since they dereference context,
     * notificationManager, audioManager and vibrator; returns this so it can be chained after
     * construction.
     */
    public MessageNotifier init(Context context) {
        this.context = context;

        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = this.context.getApplicationInfo().packageName;
        //获取当前的语言
        String language = Locale.getDefault().getLanguage();
        // getLanguage returns only the language code, so every Chinese locale, whatever its
        // region, selects the Chinese texts.
        if (language.equals("zh")) {
            //如果是中文，设置中文的
            texts = CHINESE_MESSAGE_TEXTS;
        } else {
            texts = ENGLISH_MESSAGE_TEXTS;
        }

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);

        return this;
    }

    /**
     * handle new messages
     *
     * @param message
     */
    public synchronized void notifyNewMessage(EMMessage message) {
        // 消息免打扰
        if (CacheStore.getInstance().getBoolean("spmanager_message_free")) {
            Logger.debugTag("XX", "消息免打扰:" + message);
            return;
        }

        EventTracker tracker = new EventTracker();
        // Group reminder messages never produce a notification or an alert.
        if(!TextUtils.isEmpty(message.getStringAttribute(ChatMessageKeys.GROUP_REMINDER,""))){
            return;
        }
        //群聊是否设置接收消息
        List<String> shieldGroups = tracker.getStringList("shieldGroups");
        // Compares the message recipient with each shielded group id, so messages addressed to a
        // shielded group are dropped.
        for (String shield : shieldGroups) {
            if (message.getTo().equals(shield)) {
                Logger.debugTag("XX", "青禾:onMessageReceived:群聊" + shield + "被屏蔽");
                return;
            }
        }
        // Compares the sender with each stored muted user id; a match drops the message.
        List<String> disturbUser = tracker.getList("disturb_users");
        for (String disturb : disturbUser) {
            if (message.getFrom().equals(disturb)) {
                Logger.debugTag("XX", "青禾:onMessageReceived:用户" + disturb + "被屏蔽");
                return;
            }
        }
        // 自定免打扰
        if(ChatHelper.isDoNotDisturb(message)){
            return;
        }

        if (!MessageRouter.getInstance().getFilter().shouldNotify(message)) {
            return;
        }
        //是否在前台
        boolean isForeground = EasyUtils.isAppRunningForeground(this.context);
        // The method is synchronized, so concurrent calls on one instance update the unread
        // counters and notification id one at a time. The foreground flag decides whether counters
        // grow, whether the notification stays visible and whether alertUser may skip the alert.
        notifyMessage(message, isForeground);
        alertUser(message,isForeground);
    }

    /**
     * Clears the counters first, then cancels every notification in the id range and restarts ids
     * at BASE_NOTIFY_ID.
     */
    public void reset() {
        clearUnread();
        cancelAllNotifications();
    }

    void clearUnread() {
        unreadCount = 0;
        senders.clear();
    }

    /**
     * 显示通知栏
     *
     * @param message
     */
    protected void notifyMessage(EMMessage message, boolean isForeground) {
        postNotification(message, isForeground,true);
    }

    /**
     * 显示通知栏点击跳转到指定界面
     *
     * @param message
     */
    protected void postNotification(EMMessage message, boolean isForeground, boolean numIncrease) {
        // Picks a title and body for the message, lets the provider and system-message handling
        // override them, then posts under an id that depends on whether the app is in the
        // foreground.
        String finalMessage;
        String username = message.getFrom();
        String nick;
        // Absent key gives -1, so only a positive group id selects the group layout.
        int toGroupId = message.getIntAttribute(ChatMessageKeys.EXTRA_GROUP_CHAT_ID, -1);
        boolean isChatGroup = toGroupId > 0;
        String chatTitle = "";
        String userNickname = "";
        if (isChatGroup) {
            chatTitle = message.getStringAttribute(ChatMessageKeys.EXTRA_GROUP_NAME, "群消息");
            userNickname =  describeMessage(message);

        } else {
            // The title names the other party: the sender's nick for received messages, the
            // recipient's nick for messages this client sent.
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                nick = message.getStringAttribute(ChatMessageKeys.CHAT_FROM_NICK_NAME, "");
                chatTitle = nick;
            } else {
                nick = message.getStringAttribute(ChatMessageKeys.CHAT_TO_NICK_NAME, "");
                chatTitle = nick;
            }
            userNickname = describeText(message);
        }
        finalMessage = userNickname;
            try {
                String appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
                // 创建建立通知栏栏通知
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true);

                // Defaults to the app's launch intent; whenever a provider is set, its intent
                // replaces this one.
                Intent msgIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if(provider != null) {
                    msgIntent = provider.getLaunchIntent(message);
                }

                // The current notification id serves as request code, so each background
                // notification gets its own PendingIntent instead of FLAG_UPDATE_CURRENT
                // overwriting the extras of an earlier one.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, nextNotifyId, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // notifyMessages passes false because it has already counted every message in its
                // batch; counting here too would count the last message twice.
                if(numIncrease && !isForeground) {
                    unreadCount++;
                    senders.add(message.getFrom());
                }
                senders.size();

                // A provider icon of 0 keeps the application icon set on the builder above.
                if(provider != null){
                    int smallIcon = provider.getIconResId(message);
                    if (smallIcon != 0) {
                        mBuilder.setSmallIcon(smallIcon);
                    }
                }


                // System messages take their title and body from the "title" and "content"
                // attributes instead of the nick and text, and post a UserP event with both
                // red-dot flags set so subscribers can show badges.
                if (ChatHelper.isSystemMessage(message)) {
                    chatTitle = message.getStringAttribute("title", "");
                    finalMessage = message.getStringAttribute("content", "");
                    Logger.debugTag("XX", "青禾:系统消息:标题:" + chatTitle);
                    Logger.debugTag("XX", "青禾:系统消息:内容:" + finalMessage);


                    // Event Bus 数据发送
                    UserP profile = new UserP();
                    profile.setShowHomeRedDot(true);
                    profile.setShowMessageRedDot(true);
                    EventBus.getDefault().post(profile);
                }


                mBuilder.setContentTitle(chatTitle);
                // Html.fromHtml renders any HTML markup in the body as styled text; plain text
                // passes through unchanged.
                mBuilder.setTicker
                        (Html.fromHtml(finalMessage));
                mBuilder.setContentText(Html.fromHtml(finalMessage));
                mBuilder.setContentIntent(pendingIntent);

                Notification notification = mBuilder.build();
                // In the foreground the notification is posted and cancelled at once under
                // SUMMARY_NOTIFY_ID, so nothing stays in the shade. In the background it gets its
                // own id and the counter advances: after posting 10050 the counter becomes 10051,
                // which exceeds MAX_NOTIFY_ID and wraps to 1001.
                if (isForeground) {
                    notificationManager.notify(SUMMARY_NOTIFY_ID, notification);
                    notificationManager.cancel(SUMMARY_NOTIFY_ID);
                } else {
                    notificationManager.notify(nextNotifyId, notification);
                    nextNotifyId++;
                    if (nextNotifyId > MAX_NOTIFY_ID) {
                        nextNotifyId = BASE_NOTIFY_ID;
                    }
                }
            }catch (Exception e){
                Logger.errorTag("XX", "通知栏消息:" + e.toString());
            }

    }

    /**
     * Counts every message in the batch while in the background, then shows only the last one. The
     * list must not be empty, since get(size() - 1) would be get(-1) and throw.
     */
    protected void notifyMessages(List<EMMessage> messages, boolean isForeground) {
        for (EMMessage message : messages) {
            if (!isForeground) {
                unreadCount++;
                senders.add(message.getFrom());
            }
        }
        postNotification(messages.get(messages.size() - 1), isForeground, false);
    }

    /**
     * Consulted on every postNotification for the launch intent and small icon; passing null
     * brings back the default intent and application icon.
     */
    public void setProvider(NotificationProvider provider) {
        this.provider = provider;
    }

    public void alertUser(EMMessage message, boolean isForeground) {

        // The checks run in order: in a chat page or room while in the foreground, floating window
        // shown, do-not-disturb, one-second throttle, silent ringer mode, then the filter's
        // vibrate and sound decisions.
        if (isForeground && ControllerFacade.getAccountController().isInChatOrRoom()) {
            Logger.debugTag("XX", "消息：在聊天页面和房间里不会有震动声音:" + message);
            return;
        }

        // 有悬浮框时 是相当于在房间的
        if(FRuntimeData.getInstance().isFloatHasShow()){
            Logger.debugTag("XX", "消息：有悬浮框时当还是相当于在房间,所以产品要求不要震动和声音"+message);
            return;
        }

      if(message != null){
          // 自定免打扰
          if(ChatHelper.isDoNotDisturb(message)){
              return;
              }
      }
        // 1秒内只提醒一次
        if (System.currentTimeMillis() - lastAlertTime < 1000) {
            // With alerts at 0 ms and 500 ms, the second is dropped; one at 1000 ms passes because
            // 1000 < 1000 is false.
            return;
        }
        try {
            // The time is recorded before the silent-mode check, so an alert suppressed by silent
            // mode still starts a new one-second window.
            lastAlertTime = System.currentTimeMillis();
            // 判断是否处于静音模式
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                // Silent mode suppresses both vibration and sound, not just sound.
                EMLog.e(TAG, "in slient mode now");
                return;
            }
            MessageRouter.MessageFilter messageFilter = MessageRouter.getInstance().getFilter();
            if(messageFilter.shouldVibrate(message)){
                // Vibrator pattern semantics: wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120
                // ms; -1 plays it once without repeating.
                long[] pattern = new long[]{0, 180, 80, 120};
                vibrator.vibrate(pattern, -1);
            }
            if(messageFilter.shouldPlaySound(message)){
                // If the default notification sound cannot be resolved, the method returns with
                // ringtone still null, so the lookup is tried again on the next alert.
                if(ringtone == null){
                    Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // 指定铃声播放
                    ringtone = RingtoneManager.getRingtone(context, notificationUri);
                    if (ringtone == null) {
                        EMLog.d(TAG, "cant find ringtone at:" + notificationUri.getPath());
                        return;
                    }
                }
                // 铃声
                if (!ringtone.isPlaying()) {
                    String vendor = Build.MANUFACTURER;
                    ringtone.play();
                    // on samsung devices, stop the ringtone after 3s if it is still playing
                    if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                        Thread ctlThread = new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    if (ringtone.isPlaying()) {
                                        ringtone.stop();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        };
                        ctlThread.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A getIconResId result of 0 keeps the default icon. Whenever a provider is set, getLaunchIntent's
     * result replaces the launch intent.
     */
    public interface NotificationProvider {
        Intent getLaunchIntent(EMMessage message);

        int getIconResId(EMMessage message); // 小图标

        String formatSummary(EMMessage message, int senders, int unread);

        String getTitle(EMMessage message);

        String getContent(EMMessage message);
    }

}
