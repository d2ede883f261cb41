package com.app.widget;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.app.download.DownloadInfo;

/**
 * Status-bar notification that shows the progress of downloads (the app update apk): one
 * notification per task, keyed by the task id.
 */
public class DownloadNotification {
    private static final String CHANNEL_ID = "download";

    private final Context context;
    private final NotificationManager manager;
    private final int icon;
    private final int baseId;

    /**
     * @param icon   small icon; 0 or less takes the app's icon
     * @param baseId added to each task's id to make its notification id; below 0 counts as 0
     */
    public DownloadNotification(Context context, int icon, int baseId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.icon = icon > 0 ? icon : this.context.getApplicationInfo().icon;
        this.baseId = Math.max(0, baseId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
    }

    private int idOf(DownloadInfo info) {
        return baseId + info.getId();
    }

    private String titleOf(DownloadInfo info) {
        return info.getName() != null ? info.getName() : info.getUrl();
    }

    /**
     * Shows the task's progress (downloaded of total; indeterminate while the size is unknown), or
     * that it failed.
     */
    public void update(DownloadInfo info) {
        if (manager == null || info == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(titleOf(info))
                .setOnlyAlertOnce(true);
        if (info.getState() == DownloadInfo.STATE_FAILED) {
            builder.setContentText("下载失败").setAutoCancel(true).setOngoing(false);
        } else {
            long total = info.getTotalSize();
            int percent = total > 0 ? (int) (info.getDownloadedBytes() * 100 / total) : 0;
            builder.setProgress(100, percent, total <= 0)
                    .setContentText(total > 0 ? percent + "%" : "正在下载")
                    .setOngoing(true);
        }
        manager.notify(idOf(info), builder.build());
    }

    /**
     * The task ended (downloaded and being installed): its notification goes away.
     */
    public void finish(DownloadInfo info) {
        if (manager != null && info != null) {
            manager.cancel(idOf(info));
        }
    }

    /**
     * The task was stopped: its notification goes away.
     */
    public void cancel(DownloadInfo info) {
        finish(info);
    }
}
