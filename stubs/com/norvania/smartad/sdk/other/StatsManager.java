/* Stand-in for the ad SDK's internal class (com.norvania.smartad.sdk.other), which can't be had here: only what the app's files call. */
package com.norvania.smartad.sdk.other;

import android.content.Context;

class StatsManager {
	static StatsManager getInstance() {
		return new StatsManager();
	}

	void start(Context context) {
	}

	void stop(Context context) {
	}
}
