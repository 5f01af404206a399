/*
 * Stand-in for the ad SDK's entry point (com.norvania.smartad.sdk), an ad service that is not
 * rebuilt: it shows no ad and answers every full-screen request with onError (no ad).
 */
package com.norvania.smartad.sdk;

import android.content.Context;
import android.util.Log;

public final class SmartAdPlatform {
	public static final int NO_AD = -1;

	public static void init(Context context) {
		Log.i("SmartAdPlatform", "init");
	}

	public static void prepareAndOpenFullscreenAd(Context context, FullAdListener listener) {
		Log.i("SmartAdPlatform", "prepareAndOpenFullscreenAd");
		listener.onError(NO_AD, "no ad");
	}

	public static void destroy(Context context) {
		Log.i("SmartAdPlatform", "destroy");
	}
}
