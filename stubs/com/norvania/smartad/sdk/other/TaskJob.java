/* Stand-in for the ad SDK's internal class (com.norvania.smartad.sdk.other), which can't be had here: only what the app's files call. */
package com.norvania.smartad.sdk.other;

interface TaskJob {
	Object execute(Object... args);

	void complete(Object result, TaskWorker worker);

	void cancel(String key);
}
