/*
 * Stand-in for the offer-wall SDK (com.nd.dianjin), an ad and billing service that is not rebuilt.
 * It shows no wall and pays nothing: getBalance answers code 0 with the balance below, 0 unless a
 * test's own call to setBalance sets it.
 */
package com.nd.dianjin;

import android.content.Context;
import android.util.Log;

import com.nd.dianjin.webservice.WebServiceListener;

public final class DianJinPlatform {
	public enum Oriention {
		PORTRAIT, LANDSCAPE, SENSOR
	}

	public enum OfferWallStyle {
		BLUE, BROWN, PINK, ORANGE
	}

	public static Context sContext;
	private static float balance = 0;

	public static void initialize(Context context, int appId, String appSecret) {
		sContext = context.getApplicationContext();
		Log.i("DianJinPlatform", "initialize " + appId);
	}

	public static void getBalance(Context context, WebServiceListener listener) {
		listener.onResponse(0, Float.valueOf(balance));
	}

	/** For tests only: the balance that getBalance answers. */
	public static void setBalance(float points) {
		balance = points;
	}

	public static void showOfferWall(Context context, Oriention oriention, OfferWallStyle style) {
		Log.i("DianJinPlatform", "showOfferWall " + oriention + " " + style);
	}

	public static void destroy() {
		Log.i("DianJinPlatform", "destroy");
	}
}
