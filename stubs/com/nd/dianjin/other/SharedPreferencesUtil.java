/* Stand-in for the offer-wall SDK's internal class (com.nd.dianjin.other), which can't be had here: only what the app's files call. */
package com.nd.dianjin.other;

import android.content.Context;

class SharedPreferencesUtil {
	static SharedPreferencesUtil getInstance(Context context, String name) {
		return new SharedPreferencesUtil();
	}

	void clear() {
	}
}
