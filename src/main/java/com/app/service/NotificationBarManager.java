/*
 * Posts system notifications for NotifiesItemB pushes. addMessage builds a NotificationForm whose
 * id comes from created_at, and showNotify loads the icon bitmap when there is an icon URL.
 * showPushNotify then builds the notification, attaches a broadcast PendingIntent that carries the
 * form, and posts it under that id. pushNotifications and notificationFormHashMap share the same
 * push-id keys and are filled and cleared together. The remove methods cancel posted
 * notifications, drop their entries and adjust notificationCount.
 */
package com.app.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.util.Logger;

public class NotificationBarManager {
    //================================================ 通知栏 ===============================================================
    //项目常量 
    public static String channelName = "channel";
    /**
     * The builder in getNotification and createNotificationChannel both use this id; they must
     * match for the channel's settings to apply.
     */
    public static final String channelID = "channel_1";
    //上下文
    private Context context;
    //最多显示数量
    private int maxShowCount = 0;
    //通知栏ICO
    private int notificationIcon = -1;
    //图片
    private int notificationImg = -1;
    //消息存储
    private SparseArray<Notification.Builder> pushNotifications = null;
    /**
     * Holds the form for each posted push, keyed like pushNotifications.
     */
    private SparseArray<NotificationForm> notificationFormHashMap = null;
    private Vibrator vibrator = null;
    long[] vibratorPattern = {100, 300};
    private Resources resources;
    private SharedPreferences sharedPreferences;
    /**
     * Goes up once per push, goes down on a single removal but never below zero, and is reset to
     * zero when all are removed.
     */
    private int notificationCount = 0;


    private NotificationManagerCompat managerCompat;
    private NotificationManager notificationManager;
    /**
     * Channel used only by the two test methods, which post under the fixed id 111123.
     */
    String id = "my_channel_01";
    String name = "我是渠道名字";

    @TargetApi(26)
    private NotificationChannel createNotificationChannel() {
        //这里要注意的是，在NotificationChannel构造方法中添加的ID要跟Notification.Builder构造方法中的第二个参数对应，这样对应的渠道才可以生效
        channelName = "channel_" + RuntimeData.getInstance().getAppConfig().xCode;
        return new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_LOW);
    }

    private void onNotication(NotifiesItemB msgP) {
        notificationCount++;
        NotificationForm form = new NotificationForm();
        // created_at becomes the notification id, so two pushes with the same created_at replace
        // each other.
        form.setId(msgP.getCreated_at());
        form.setClient_url(msgP.getClient_url());
        form.setPushId(msgP.getId() + "");
        Logger.infoTag("ansen", "过来了一条记录:" + msgP.getId());
        showNotify(msgP, form);
    }

    public NotificationBarManager(Context context, int baseID, int notificationIcon) {
        // Only the application context is kept, so the manager does not hold on to an activity.
        this.context = context.getApplicationContext();
        pushNotifications = new SparseArray<>();
        notificationFormHashMap = new SparseArray<>();
        resources = context.getResources();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        managerCompat = NotificationManagerCompat.from(context);
        // The baseID argument is stored as maxShowCount.
        maxShowCount = baseID;
        this.notificationIcon = notificationIcon;
        notificationImg = BaseController.getAppController().getAppConfig().notificationImg;
        try {
            // If the vibrator lookup fails, the field stays null instead of the exception reaching
            // the caller.
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            vibrator = null;
        }
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    private void pushtest() {
        Notification notification;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);
            notification = new Notification.Builder(context)
                    .setChannelId(id)
                    .setContentTitle("5 new messages")
                    .setContentText("hahaha")
                    .setSmallIcon(notificationIcon)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle("5 new messages")
                    .setContentText("hahaha")
                    .setSmallIcon(notificationIcon)
                    .setOngoing(true)
                    .build();
        }
        notificationManager.notify(111123, notification);
    }


    private void showPushNotify(NotifiesItemB msgP, Bitmap bitmap, NotificationForm form) {

        // pushID serves as both the PendingIntent request code and the notification id; distinct
        // codes keep each push's extras separate under FLAG_UPDATE_CURRENT.
        int pushID = form.getId();
        //获取
        Notification.Builder notification = getNotification();


        //声音根据渠道  终端设置中展示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the channel is created before each post, with low importance.
            NotificationChannel channel = createNotificationChannel();
            notificationManager.createNotificationChannel(channel);
        }

        //广播意图
        Intent intent = new Intent(context.getPackageName() + ".action.notification");
        // The explicit component sends the broadcast to the package's YWReceiver class, and
        // FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the app even when the app is stopped.
        intent.setComponent(new ComponentName( context.getPackageName() , context.getPackageName()  + ".YWReceiver"));
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (form != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", form);
            intent.putExtras(bundle);
        }
        //广播
        notification.setContentIntent(PendingIntent.getBroadcast(context, pushID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        notification.setSmallIcon(notificationIcon);
        notification.setAutoCancel(true);
        notification.setContentTitle(msgP.getTitle());
        notification.setContentText(msgP.getBody());
        if (bitmap != null) {
            notification.setLargeIcon(bitmap);
        } else {
            // With no downloaded bitmap, the small-icon resource is decoded and used as the large
            // icon.
            notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notificationIcon));
        }
        notification.setDefaults(Notification.DEFAULT_SOUND);
        notification.setDefaults(Notification.DEFAULT_VIBRATE);
        notification.setWhen(System.currentTimeMillis());
        // The builder and form are recorded before posting so that the remove methods can find
        // this id.
        pushNotifications.put(pushID, notification);
        notificationFormHashMap.put(pushID, form  );
        Notification builtNotification = notification.build();
        // Replaces the flags the builder set: auto-cancel only.
        builtNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // Posted under pushID, so each push keeps its own entry and the remove methods cancel it.
        notificationManager.notify(pushID, builtNotification);


    }

    private void showtestNotify() {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);
            notification = new Notification.Builder(context)
                    .setChannelId(id)
                    .setContentTitle("5 new messages")
                    .setContentText("hahaha")
                    .setSmallIcon(notificationIcon)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle("5 new messages")
                    .setContentText("hahaha")
                    .setSmallIcon(notificationIcon)
                    .setOngoing(true)
                    .build();
        }
        notificationManager.notify(111123, notification);
    }

    public void addMessage(NotifiesItemB msg, boolean isBack) {
        onNotication(msg);


    }

    public Notification.Builder getNotification() {
        Notification.Builder notification;
        //声音根据渠道  终端设置中展示
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // From O onward the builder is bound to channelID; earlier releases have no channels.
            notification = new Notification.Builder(context.getApplicationContext(),channelID);
        }else {
            notification = new Notification.Builder(context.getApplicationContext());
        }
        return notification;

    }


    /**
     * Both branches do the same thing, so any pushID cancels every tracked notification, clears
     * both arrays and resets the count.
     */
    public void removeNotification(int pushID) {
        if (pushNotifications != null) {
            //全部
            if (pushID >= 0) {
                for (int i = 0, len = pushNotifications.size(); i < len; ++i) {
                    int pusID = pushNotifications.keyAt(i);
                    notificationManager.cancel(pusID);
                }
                pushNotifications.clear();
                notificationFormHashMap.clear();
            } else {
                for (int i = 0, len = pushNotifications.size(); i < len; ++i) {
                    int pusID = pushNotifications.keyAt(i);
                    notificationManager.cancel(pusID);
                }
                pushNotifications.clear();
                notificationFormHashMap.clear();
            }
        }
        notificationCount = 0;
    }

    /**
     * 删除当前消息
     *
     * @param msgID
     */
    public void removeOneNotification(int msgID) {
        Logger.infoTag("ansen", "删除当前消息:" + msgID);
        // Cancels the id even if it is not tracked; removing a missing key from the arrays does
        // nothing.
        notificationManager.cancel(msgID);
        pushNotifications.remove(msgID);
        notificationFormHashMap.remove(msgID);
        if (notificationCount > 0){
            notificationCount--;
        }
    }

    /**
     * 图片的推送
     *
     * @param msgP
     */
    public void showNotify(final NotifiesItemB msgP, final NotificationForm form) {
        // Without an icon URL, the notification is posted at once with the fallback icon.
        if (TextUtils.isEmpty(msgP.getIcon_url())) {
            showPushNotify(msgP, null, form);
        } else {
            try {
                // The image load is started from the main looper, and its callback posts the
                // notification with the loaded bitmap. The try covers only creating and sending
                // the message; handleMessage runs later.
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // The icon path is resolved through RuntimeData.getURL before loading.
                        String remoteURL = RuntimeData.getInstance().getURL(msgP.getIcon_url());
                        BaseController.getImageController().loadBitmap(remoteURL, new DataCallback<Bitmap>() {
                            @Override
                            public void dataCallback(Bitmap data) {
                                showPushNotify(msgP, data, form);
                            }
                        });
                    }
                }.sendEmptyMessage(0);
            } catch (Exception e) {
                if (Logger.enabled) {
                    Logger.warnTag("XX", "下载图标然后显示:" + e.toString());
                }
                showPushNotify(msgP, null, form);
            }
        }
    }
}
