/*
 * Service that hosts audio playback: onCreate hands this service to AudioPlayManager and
 * initialises Notifier, so both exist before any notification is built. Each bind returns a new,
 * empty PlayBinder.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class PlayerSeivice extends Service {
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return new PlayBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AudioPlayManager.instance(this);
		Notifier.get().init(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

	public class PlayBinder extends Binder {

	}
}
