package com.norvania.smartad.sdk.other;

import android.os.Message;

/**
 * Task Request delegates some methods to TaskRunner owner. Allows the TaskRunner
 * to free up or worker resources by providing complete and cancel callbacks
 * from a TaskRequest.
 * 
 */
class TaskRequest extends BaseTask {

	TaskRequest(TaskRunner run) {
		super();
		owner = run;
	}

	// Accessor to Abstract method
	@Override
	public Object execute(Object... args) {
		return owner.runTask(args);
	}

	final TaskRunner		owner;
	private Object			result;

	Object[]				args;

	String					key;
	boolean					allowDuplicate;

	ScheduledTask			callback;

	private boolean			active	= true;

	@Override
	public void complete(Object result, TaskWorker worker) {
		this.result = result; // 先得到结果
		synchronized (owner.runningKey) { // 运行安全
			owner.workers.remove(worker); // 移除
		}
		Message msg = owner.handler.obtainMessage();
		msg.what = owner.completeWhat; // 任务完成
		msg.obj = this;
		msg.sendToTarget();

		owner.drainWaiting(this);
	}

	@Override
	public void cancel(String key) {
		super.cancel(key);
		owner.onProgress(key);
	}

	public boolean isActive() {
		return active;
	}

	public Object getResult() {
		return result;
	}

	public String getKey() {
		return key;
	}

	public Object[] getArgs() {
		return args;
	}
}
