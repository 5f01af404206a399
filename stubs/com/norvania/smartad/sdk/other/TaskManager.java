/* Stand-in for the ad SDK's internal class (com.norvania.smartad.sdk.other), which can't be had here: only what the app's files call. */
package com.norvania.smartad.sdk.other;

class TaskManager {
	static TaskManager getInstance() {
		return new TaskManager();
	}

	void submit(String id, InitJob job) {
	}

	TaskWorker findWorker(String id) {
		return null;
	}

	TaskWorker createWorker(String id, TaskRequest request, TaskRunner runner, Object... args) {
		return null;
	}

	void worker_state_changed(TaskWorker worker, int event) {
	}
}
