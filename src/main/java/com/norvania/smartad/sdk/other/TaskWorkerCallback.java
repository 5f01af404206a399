/*
 * Forwards each worker state event, 10 after a job and 11 on halt, to
 * TaskManager.worker_state_changed.
 */
package com.norvania.smartad.sdk.other;

class TaskWorkerCallback implements WorkerListener {

	final TaskManager	manager;

	TaskWorkerCallback(TaskManager r) {
		manager = r;
	}

	@Override
	public void onStateChanged(TaskWorker worker, int event) {

		manager.worker_state_changed(worker, event);
	}
}
