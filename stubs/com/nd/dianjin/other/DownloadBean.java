/* Stand-in for the offer-wall SDK's internal class (com.nd.dianjin.other), which can't be had here: only what the app's files call. */
package com.nd.dianjin.other;

class DownloadBean {
	String getName() {
		return null;
	}

	String getPackageName() {
		return null;
	}

	String getDownloadUrl() {
		return null;
	}

	DownloadConstants.AppInstallState getAppInstallState() {
		return null;
	}
}
