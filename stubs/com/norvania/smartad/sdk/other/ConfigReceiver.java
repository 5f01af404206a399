/* Stand-in for the ad SDK's internal class (com.norvania.smartad.sdk.other), which can't be had here: only what the app's files call. */
package com.norvania.smartad.sdk.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConfigReceiver extends BroadcastReceiver {
	ConfigReceiver(SmartAdCore core) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
