/* Stand-in for the ad SDK's internal class (com.norvania.smartad.sdk.other), which can't be had here: only what the app's files call. */
package com.norvania.smartad.sdk.other;

import android.content.Context;

class CacheManager {
	static CacheManager getInstance() {
		return new CacheManager();
	}

	void init(Context context, String path) {
	}

	void setDebug(boolean debug) {
	}

	void flush() {
	}
}
