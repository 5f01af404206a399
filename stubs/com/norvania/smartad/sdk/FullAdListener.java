/*
 * Stand-in for the ad SDK's full-screen ad callback (com.norvania.smartad.sdk), which can't be had here.
 */
package com.norvania.smartad.sdk;

public interface FullAdListener {
	void onSucceed();

	void onError(int errCode, String error);
}
