/*
 * IntentService that, for each start intent, asks SmartAdPlatform on the service's worker thread
 * to prepare and open a fullscreen ad, with FullAdLogListener logging the outcome.
 */
package com.evvetra.ad;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.norvania.smartad.sdk.SmartAdPlatform;

import say.zzm.alarmclock.GlobalData;

public class Load extends IntentService {
	public GlobalData appData;

	public Load() {
		super("Load");
	}

	private void showFullscreenAd() {
		// 接下来准备全屏广告
        SmartAdPlatform.prepareAndOpenFullscreenAd(this, 
        		new FullAdLogListener(this));
	}

	public void onCreate() {
		super.onCreate();
		// The cast succeeds only while GlobalData is the application class; otherwise it throws
		// ClassCastException.
		appData = (GlobalData) getApplication();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("ZZM",".....................Load..onHandleIntent");
		
        // Runs on the IntentService worker thread, and the service stops itself once its queued
        // intents are handled.
        SmartAdPlatform.prepareAndOpenFullscreenAd(Load.this, 
        		new FullAdLogListener(Load.this));
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY: if the process is killed, the service is not restarted.
		super.onStartCommand(intent, flags, startId);
		return START_NOT_STICKY;
	}
}
