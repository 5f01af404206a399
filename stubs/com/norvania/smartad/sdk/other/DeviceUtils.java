/* Stand-in for the ad SDK's internal class (com.norvania.smartad.sdk.other), which can't be had here: only what the app's files call. */
package com.norvania.smartad.sdk.other;

import android.content.Context;

class DeviceUtils {
	static String getMetaData(Context context, String packageName, String key) {
		return null;
	}

	static String getDeviceId(Context context) {
		return null;
	}

	static String getDeviceInfo(Context context) {
		return null;
	}

	static int getVersionCode(Context context) {
		return 0;
	}

	static String getPref(Context context, String name, String key) {
		return null;
	}

	static void setPref(Context context, String name, String key, String value) {
	}

	static String randomString(int length, boolean flag) {
		return null;
	}

	static String getLogTag() {
		return null;
	}
}
