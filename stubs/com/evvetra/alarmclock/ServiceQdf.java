/*
 * Stand-in for the ad vendor's service com.evvetra.alarmclock.ServiceQdf, which can't be had
 * here: a plain service that stops itself as soon as it is started.
 */
package com.evvetra.alarmclock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceQdf extends Service {
	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf();
		return START_NOT_STICKY;
	}
}
