/*
 * Builds and posts the one foreground notification for audio playback, keyed by NOTIFICATION_ID on
 * channel CHANNEL_ID. init must run first: it stores the context and NotificationManager that the
 * builder methods read, and getMusicNotifyBuilder returns null until then. startForegroundNotify
 * picks live-room, course-audio or title-only content. For course audio it attaches a RemoteViews
 * from getRemoteViews, whose play, next and previous buttons broadcast to a receiver.
 * updateNotifyStatus rebuilds the same notification when the play state changes, and cover images
 * arrive later through Glide.
 */
package com.app.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.app.baseproduct.R;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.util.Logger;

import common.image.loader.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class Notifier {

	public static final String CHANNEL_ID = "kkxl_audio";

	/**
	 * Instance field that init replaces with xCode + "audio" when an app config exists; it must be
	 * set before a builder registers the channel, since the name is read at that point.
	 */
	public String CHANNEL_NAME = "MUSIC_AUDIO";

	/**
	 * One shared id, so every startForeground and notify call replaces the same notification
	 * instead of adding another.
	 */
	public static final int NOTIFICATION_ID = 0x111;

	private Context context;

	private NotificationManager notificationManager = null;

	/**
	 * Overwritten by each builder method, so it only ever holds the latest builder; callers use
	 * the returned value rather than this field.
	 */
	NotificationCompat.Builder builder = null;

	private boolean Isinit = false;

	ImageLoader imageLoader;

	private static Notifier instance;

	/**
	 * Lazily creates the shared instance on first call; it holds no context or manager until init
	 * runs.
	 */
	public static Notifier get() {
		if (instance == null) {
			instance = new Notifier();
		}
		return instance;
	}

	/**
	 * Returns null while init has not run. Otherwise it registers the channel on Android O and
	 * later and sets the title and small icon. The content intent opens the class of the currently
	 * tracked activity, or the app's launch intent when none is tracked.
	 */
	private NotificationCompat.Builder getMusicNotifyBuilder() {
		if (notificationManager == null)
			return null;

		// Channels are required from O on; registering an id that already exists does not create a
		// second channel, so repeating this on every build is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
					NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(channel);
		}

		builder = new NotificationCompat.Builder(context, CHANNEL_ID).setChannelId(CHANNEL_ID).setContentTitle(context.getString(R.string.app_name)).setSmallIcon(RuntimeData.getInstance().getAppConfig().notificationIcon);
		Intent intent = null;

		if (RuntimeData.getInstance().getCurrentActivity() != null) {
			intent = new Intent(context, RuntimeData.getInstance().getCurrentActivity().getClass());
		} else {
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setAction(Intent.ACTION_VIEW);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		builder.setContentIntent(pendingIntent);

		return builder;
	}

	/**
	 * Same steps as getMusicNotifyBuilder but without its null check on notificationManager, so it
	 * must only be called after init.
	 */
	public NotificationCompat.Builder createAudioNotifyBuilder() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
					NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(channel);
		}

		builder = new NotificationCompat.Builder(context, CHANNEL_ID).setChannelId(CHANNEL_ID).setContentTitle(context.getString(R.string.app_name)).setSmallIcon(RuntimeData.getInstance().getAppConfig().notificationIcon);
		Intent intent = null;

		if (RuntimeData.getInstance().getCurrentActivity() != null) {
			intent = new Intent(context, RuntimeData.getInstance().getCurrentActivity().getClass());
		} else {
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setAction(Intent.ACTION_VIEW);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		builder.setContentIntent(pendingIntent);

		return builder;
	}

	/**
	 * Builds the custom layout for one course item. A true flag shows the play icon and false
	 * shows the stop icon. All three buttons send the same action to the receiver by explicit
	 * component, and only the "extra" value tells play, next and previous apart.
	 */
	public RemoteViews getRemoteViews(CourseWaresB audioCourseInfo, boolean isPause) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.music_notification);
		Intent intent;

		remoteViews.setTextViewText(R.id.title, audioCourseInfo.getName());

		remoteViews.setImageViewResource(R.id.play, isPause ? R.mipmap.icon_notification_play : R.mipmap.icon_notification_stop);

		intent = new Intent(context.getPackageName() + ".action.notifiction.audio.play");
		intent.putExtra("extra", "action.music.play");
		intent.setComponent(new ComponentName(context.getPackageName(), "com.app.receiver.AudioPlayReceiver"));
		// Request codes 1, 4 and 3 keep the three PendingIntents distinct: intent equality ignores
		// extras, so with a shared code FLAG_UPDATE_CURRENT would give every button the last extra
		// written.
		PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.play, playPendingIntent);

		intent = new Intent(context.getPackageName() + ".action.notifiction.audio.play");
		intent.putExtra("extra", "action.music.next");
		intent.setComponent(new ComponentName(context.getPackageName(), "com.app.receiver.AudioPlayReceiver"));
		PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 4, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.next, nextPendingIntent);

		intent = new Intent(context.getPackageName() + ".action.notifiction.audio.play");
		intent.putExtra("extra", "action.music.previous");
		intent.setComponent(new ComponentName(context.getPackageName(), "com.app.receiver.AudioPlayReceiver"));
		PendingIntent prevPendingIntent = PendingIntent.getBroadcast(context, 3, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.prev, prevPendingIntent);

		return remoteViews;
	}

	/**
	 * Stores the context and the system NotificationManager and marks the instance initialised;
	 * CHANNEL_NAME keeps its default when no app config is loaded.
	 */
	public void init(Context context) {
		if (RuntimeData.getInstance().getAppConfig() != null)
			CHANNEL_NAME = RuntimeData.getInstance().getAppConfig().xCode + "audio";
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		imageLoader = new ImageLoader(-1);
		Isinit = true;
	}

	public boolean isInit() {
		return Isinit;
	}

	/**
	 * cancelAll clears every notification this app has posted, not only NOTIFICATION_ID.
	 */
	public void removeNotify() {
		if (notificationManager != null)
			notificationManager.cancelAll();
	}

	/**
	 * Promotes the service to foreground, or does nothing if init has not run. A positive live
	 * room id takes priority over audio state. The audio branch is used when audio is playing, or
	 * is paused with a current item. Any other state gets a title-only notification, so the
	 * service still enters foreground.
	 */
	public void startForegroundNotify(final Service service) {

		final NotificationCompat.Builder builder = getMusicNotifyBuilder();

		if (builder == null) {
			return;
		}

		if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
			builder.setContentText("正在收听直播");
			service.startForeground(NOTIFICATION_ID, builder.build());
		} else if (AudioPlayManager.instance().isPlaying()
				|| (AudioPlayManager.instance().isPaused() && AudioPlayManager.instance().getCurrentPlayInfo() != null)) {

			// isPlaying() is passed as the icon flag, so a paused item gets the stop icon and a
			// playing one gets the play icon from getRemoteViews.
			final CourseWaresB currentPlayInfo = AudioPlayManager.instance().getCurrentPlayInfo();
			final RemoteViews remoteViews = getRemoteViews(AudioPlayManager.instance().getCurrentPlayInfo(),
					AudioPlayManager.instance().isPlaying());

			// For audio, startForeground is called at once without a cover and again when the cover
			// bitmap arrives. The second call uses a new builder because getMusicNotifyBuilder has
			// replaced the shared one.
			builder.setCustomContentView(remoteViews);
			service.startForeground(NOTIFICATION_ID, builder.build());
			// The cover is requested only for a non-empty URL and decoded at 128x128; without one,
			// the first coverless notification stays.
			if (currentPlayInfo != null && !TextUtils.isEmpty(currentPlayInfo.getSurface_image_100x100_url())) {
				Glide.with(context).asBitmap().load(currentPlayInfo.getSurface_image_100x100_url()).into(new SimpleTarget<Bitmap>(128, 128) {
					@Override
					public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
						remoteViews.setImageViewBitmap(R.id.image, bitmap);
						NotificationCompat.Builder musicNotifyBuilder = getMusicNotifyBuilder();
						musicNotifyBuilder.setCustomContentView(remoteViews);
						service.startForeground(NOTIFICATION_ID, musicNotifyBuilder.build());
					}
				});
			}

		} else {
			service.startForeground(NOTIFICATION_ID, builder.build());
		}
	}

	/**
	 * Does nothing when there is no current item. Unlike startForegroundNotify it posts through
	 * notify, so it updates the notification without changing the service's foreground state. With
	 * a cover URL the update appears only after the bitmap loads; without one it is posted at
	 * once.
	 */
	public void updateNotifyStatus(boolean isPlay) {
		final CourseWaresB currentPlayInfo = AudioPlayManager.instance().getCurrentPlayInfo();
		if (currentPlayInfo != null) {
			final RemoteViews remoteViews = getRemoteViews(AudioPlayManager.instance().getCurrentPlayInfo(), isPlay);
			if (!TextUtils.isEmpty(currentPlayInfo.getSurface_image_100x100_url())) {
				Logger.debugTag("ljx", "updateNotifyStatus==" + isPlay);
				Glide.with(context).asBitmap().load(currentPlayInfo.getSurface_image_100x100_url()).into(new SimpleTarget<Bitmap>(128, 128) {
					@Override
					public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
						remoteViews.setImageViewBitmap(R.id.image, bitmap);
						NotificationCompat.Builder builder = getMusicNotifyBuilder();
						if (builder == null) {
							return;
						}
						builder.setCustomContentView(remoteViews);
						notificationManager.notify(NOTIFICATION_ID, builder.build());
					}
				});
			} else {
				NotificationCompat.Builder builder = getMusicNotifyBuilder();
				if (builder == null) {
					return;
				}
				builder.setCustomContentView(remoteViews);
				notificationManager.notify(NOTIFICATION_ID, builder.build());
			}
		}
	}
}
