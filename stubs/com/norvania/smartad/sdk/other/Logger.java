/* Stand-in for the ad SDK's internal class (com.norvania.smartad.sdk.other), which can't be had here: only what the app's files call. */
package com.norvania.smartad.sdk.other;

class Logger {
	static void setTag(String tag) {
	}

	static void logError(Object source, String message) {
	}

	static void logException(Object source, Exception e) {
	}
}
