/* Stand-in for the ad SDK's internal class (com.norvania.smartad.sdk.other), which can't be had here: only what the app's files call. */
package com.norvania.smartad.sdk.other;

class ScheduledTask implements Runnable {
	final String key;
	int delay;

	ScheduledTask(TaskRunner runner, String key, Object[] args) {
		this.key = key;
	}

	void setDelay(int delay) {
		this.delay = delay;
	}

	void cancel() {
	}

	@Override
	public void run() {
	}
}
