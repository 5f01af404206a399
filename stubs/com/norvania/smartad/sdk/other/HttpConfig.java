/* Stand-in for the ad SDK's internal class (com.norvania.smartad.sdk.other), which can't be had here: only what the app's files call. */
package com.norvania.smartad.sdk.other;

class HttpConfig {
	static HttpConfig getInstance() {
		return new HttpConfig();
	}

	void setTimeout(int timeout) {
	}

	void setGzip(boolean gzip) {
	}

	void setCachePath(String path) {
	}
}
