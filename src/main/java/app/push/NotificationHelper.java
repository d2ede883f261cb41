/*
 * Builds and posts Android notifications for incoming pushes, and a separate music-control
 * notification that mirrors AudioPlayManager's state. A push goes through enqueue, which copies
 * its created time, client URL and id into a NotificationForm. loadIconAndShow then either calls
 * showNotification at once or, when the push has an icon URL, hands off to PushIconHandler on the
 * main looper, whose PushIconCallback calls showNotification with the downloaded bitmap.
 * showNotification records the builder and form in two maps keyed by notification id, and
 * clearNotifications and cancelNotification remove entries from those maps. The music notification
 * follows the same pattern through PlayImageHandler and PlayImageCallback, always under one fixed
 * id.
 */
package app.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.app.baseproduct.R;
import com.app.controller.BaseController;
import com.app.model.RuntimeDataBase;
import com.app.model.form.NotificationForm;
import com.app.model.protocol.PushP;
import com.app.service.AudioPlayManager;
import com.app.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

public class NotificationHelper
{
    /**
     * Shared by showMusicNotification and cancelMusicNotification, so each new music notification
     * replaces the previous one instead of adding another.
     */
    private static int musicNotificationId = 100;
    private int sourceType = 0;
    private int sourceId = -1;
    private int notificationImageId = -1;
    /**
     * builders and forms always hold the same keys: showNotification adds to both under the
     * notification id, and clearNotifications and cancelNotification remove from both.
     */
    private HashMap<Integer, NotificationCompat.Builder> builders = new HashMap<>();
    private HashMap<Integer, NotificationForm> forms = new HashMap<>();
    private Context context;
    private Vibrator vibrator = null;
    long[] vibratePattern = {100, 300};

    /**
     * Goes up by one for each enqueued push and down by one for each cancelNotification call, and
     * clearNotifications sets it back to zero.
     */
    private int pendingCount = 0;

    private NotificationManager notificationManager;

    private RemoteViews musicView;

    private Resources resources;

    private SharedPreferences preferences;

    public NotificationHelper(Context context, int sourceType, int sourceId)
    {
        // Only the application context is kept, while resources, the notification manager and
        // preferences are read from the context that was passed in.
        this.context = context.getApplicationContext();
        resources = context.getResources();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        notificationImageId = BaseController.getAppController().getAppConfig().notificationImg;
        // Any exception while looking up the vibrator is swallowed and leaves vibrator null, so
        // construction still completes.
        try
        {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        catch (Exception e)
        {
            vibrator = null;
        }
        preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    private void enqueue(PushP push)
    {
        pendingCount++;
        NotificationForm notificationForm = new NotificationForm();
        // Two pushes with the same creation time get the same id, so the later one replaces the
        // earlier notification and its map entries.
        notificationForm.setId(push.getCreated_at());// 创建时间作为id
        notificationForm.setClient_url(push.getClient_url());
        notificationForm.setPushId(push.getId());
        Logger.infoTag("marlo", "过来了一条记录:" + push.getId());
        loadIconAndShow(push, notificationForm);
    }

    /**
     * Both the direct path and the icon-download callback end here, with pushIcon null on the
     * direct path.
     */
    final void showNotification(PushP push, Bitmap pushIcon, NotificationForm notificationForm)
    {
        int notificationId = notificationForm.getId();
        // 构建通知
        String pushChannelId = context.getPackageName() + ".push";
        // Creating a channel that already exists keeps its existing user-facing settings, so this
        // can run for every push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel pushChannel = new NotificationChannel(pushChannelId, pushChannelId, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(pushChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, pushChannelId);
        // The broadcast uses the package-scoped ".action.notification" action.
        // FLAG_INCLUDE_STOPPED_PACKAGES lets it reach receivers in packages that are in the
        // stopped state.
        Intent intent = new Intent(context.getPackageName() + ".action.notification");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (notificationForm != null)
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", notificationForm);
            intent.putExtras(bundle);
        }
        // The id is used as request code so each push gets its own PendingIntent. FLAG_UPDATE_CURRENT
        // refreshes the extras of a matching existing one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);
        builder.setContentTitle(push.getTitle());
        builder.setContentText(push.getBody());
        builder.setAutoCancel(true);
        // The launcher bitmap is used when there was no icon URL or when the download produced no
        // bitmap.
        if (pushIcon != null)
            builder.setLargeIcon(pushIcon);
        else
        {
            Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            builder.setLargeIcon(pic);
        }
        builder.setDefaults(1);
        builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_sound));
        builder.setDefaults(2);
        builder.setWhen(System.currentTimeMillis());
        // This entry lets the clear and cancel methods find the notification later. A repeated id
        // overwrites the earlier entry.
        builders.put(notificationId, builder);
        forms.put(notificationId, notificationForm);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Entry point for each incoming push. Every call goes through enqueue and adds one to
     * pendingCount.
     */
    public void push(PushP message, boolean send)
    {
        enqueue(message);
    }

    public void cancelMusicNotification()
    {
        if (notificationManager != null)
            notificationManager.cancel(musicNotificationId);
    }

    /**
     * Whether id is negative or not, both branches cancel every notification recorded in builders
     * and then empty both maps. The music notification is never recorded there, so it stays
     * visible.
     */
    public void clearNotifications(int id)
    {
        if (builders != null)
        {
            Iterator<Integer> ids = builders.keySet().iterator();
            if (id >= 0)
            {
                while (ids.hasNext())
                {
                    int i = ids.next();
                    notificationManager.cancel(i);
                    Logger.debugTag("marlo", "清除通知:" + i);
                }
                builders.clear();
                forms.clear();
            }
            else
            {
                Logger.debugTag("marlo", "清除所有通知");
                while (ids.hasNext())
                {
                    int i = ids.next();
                    notificationManager.cancel(i);
                    Logger.debugTag("marlo", "清除通知:" + i);
                }
                builders.clear();
                forms.clear();
            }
        }
        pendingCount = 0;
    }

    /**
     * Cancels a single push notification, removes its builder and form entries, and lowers
     * pendingCount by one.
     */
    public void cancelNotification(int id)
    {
        Logger.infoTag("marlo", "删除当前消息:" + id);
        notificationManager.cancel(id);
        builders.remove(id);
        forms.remove(id);
        pendingCount--;
    }

    /**
     * The image URL and title come from RuntimeDataBase. With an empty URL the notification shows
     * the launcher image straight away. Otherwise the image is loaded through the main-looper
     * handler, and if creating or sending that handler throws, the method falls back to showing no
     * icon.
     */
    public void showPlayNotification() {
        String imageUrl = RuntimeDataBase.getInstance().getPlayImageUrl();
        String audioTitle = RuntimeDataBase.getInstance().getPlayAudioTitle();
        if (TextUtils.isEmpty(imageUrl)) {
            showMusicNotification(null, audioTitle);
        } else {
            try {
                PlayImageHandler handler = new PlayImageHandler(this, Looper.getMainLooper(), imageUrl, audioTitle);
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                if (Logger.enabled)
                    Logger.warnTag("XX", "下载图标然后显示:" + e.toString());
                showMusicNotification(null, audioTitle);
            }
        }
    }

    /**
     * The icon path is the same as in showPlayNotification: an empty icon URL, or an exception
     * while starting the download, shows the notification at once without an icon.
     */
    public void loadIconAndShow(PushP push, NotificationForm notificationForm) {
        if (TextUtils.isEmpty(push.getIcon_url())) {
            showNotification(push, null, notificationForm);// 直接显示
        } else {
            try {
                PushIconHandler handler = new PushIconHandler(this, Looper.getMainLooper(), push, notificationForm);
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                if (Logger.enabled)
                    Logger.warnTag("XX", "下载图标然后显示:" + e.toString());
                showNotification(push, null, notificationForm);
            }
        }
    }

    /**
     * Returns without posting anything when there is no AudioPlayManager instance. Otherwise it
     * builds a fresh RemoteViews on every call, so each button icon and click intent reflects the
     * player state at that moment.
     */
    public void showMusicNotification(Bitmap icon, String title) {
        AudioPlayManager audioPlayManager = AudioPlayManager.instance();
        if (audioPlayManager == null) {
            return;
        }
        musicView = new RemoteViews(context.getPackageName(), R.layout.music_notification);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        Intent notifyIntent = new Intent(context.getPackageName() + ".action.music.notification");
        // Tapping the body broadcasts ".action.music.notification", and the play button broadcasts
        // ".action.music.play".
        PendingIntent pendingNotifyIntent = PendingIntent.getBroadcast(context, 6, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifyIntent = new Intent(context.getPackageName() + ".action.music.play");
        PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(context, 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        musicView.setOnClickPendingIntent(R.id.play, pendingPlayIntent);
        // The paused check runs second, so it wins if both flags are true. If neither is true, the
        // play button keeps the image from the layout.
        if (audioPlayManager.isPlaying()) {
            musicView.setImageViewResource(R.id.play, R.mipmap.icon_notification_play);
        }
        if (audioPlayManager.isPaused()) {
            musicView.setImageViewResource(R.id.play, R.mipmap.icon_notification_stop);
        }
        // The next button gets a click intent only when a later URL exists. For example, with 3
        // URLs, position 1 attaches ".action.music.next", while position 2, or a list of 0 or 1
        // URLs, shows the disabled icon with no intent.
        if (audioPlayManager.getUrls().size() == 0 || audioPlayManager.getUrls().size() == 1) {
            musicView.setImageViewResource(R.id.next, R.mipmap.icon_notification_no_next);
        } else {
            if (audioPlayManager.getPosition() == audioPlayManager.getUrls().size() - 1) {
                musicView.setImageViewResource(R.id.next, R.mipmap.icon_notification_no_next);
            } else {
                notifyIntent = new Intent(context.getPackageName() + ".action.music.next");
                pendingPlayIntent = PendingIntent.getBroadcast(context, 4, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                musicView.setOnClickPendingIntent(R.id.next, pendingPlayIntent);
                musicView.setImageViewResource(R.id.next, R.mipmap.icon_notification_next);
            }
        }
        // The collection button always broadcasts ".action.music.collection". Only its icon
        // depends on RuntimeDataBase.isCollection().
        notifyIntent = new Intent(context.getPackageName() + ".action.music.collection");
        pendingPlayIntent = PendingIntent.getBroadcast(context, 5, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (RuntimeDataBase.getInstance().isCollection()) {
            musicView.setImageViewResource(R.id.collection, R.mipmap.icon_notification_collection);
        } else {
            musicView.setImageViewResource(R.id.collection, R.mipmap.icon_notification_no_collection);
        }
        musicView.setOnClickPendingIntent(R.id.collection, pendingPlayIntent);
        musicView.setTextViewText(R.id.title, title);
        if (icon != null)
            musicView.setImageViewBitmap(R.id.image, icon);
        else
            musicView.setImageViewResource(R.id.image, R.mipmap.ic_launcher);

        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title);
        builder.setCustomContentView(musicView);
        builder.setAutoCancel(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingNotifyIntent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // The low-importance channel has the package name as its id, which matches the channel id
        // the builder was created with. Lights and vibration are turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(context.getPackageName(), context.getPackageName(), NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(false);// 灯
            mChannel.enableVibration(false);// 震动
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(musicNotificationId, builder.build());
    }
}
