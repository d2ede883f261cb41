/*
 * Abstract sticky service that hands its lifecycle to the ServiceMain a subclass supplies:
 * onCreate initialises it with the application context, onStartCommand forwards intents, and
 * onDestroy tears it down.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public  abstract  class  MessageService extends Service {
	private ServiceMain main=null;

	@Override
	public void onCreate() {
		super.onCreate();
		main=getServiceMain();
		main.init(getApplicationContext());
	}
	protected abstract ServiceMain getServiceMain();
	@Override
	public void onDestroy() {
		main.onDestroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			main.onStartCommand(intent);
		}
		// START_STICKY makes the system recreate the service with a null intent, which the check
		// above skips.
		return START_STICKY;
	}

}
