/*
 * A reusable thread that waits for a job, runs it with its arguments and reports each pass and its
 * own stop to a WorkerListener. state is 0 when idle, 1 when running and 2 when halted. assign and
 * halt set the state and wake the waiting thread.
 */
package com.norvania.smartad.sdk.other;

public class TaskWorker extends Thread { // 多线程
	private Object[]		args;
	private TaskJob			job;
	private int				state;
	private WorkerListener	callback;
	private long			lastRun;
	private Object			result;

	protected TaskWorker(WorkerListener cb) {
		callback = cb;
	}

	public void cancel() {
		if (job != null) {
			job.cancel(getName());
		}
	}

	
	/**
	 * A null job leaves the state as it is and sends no wakeup.
	 */
	protected synchronized void assign(TaskJob job, Object... args) {
		this.job = job;
		this.args = args;
		if (job != null) { // 任务不为空
			state = 1; // 运行
			synchronized (this) { // 线程继续运行
				this.notify();
			}
		}
	}

	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * The loop sees state 2 on its next check, reports event 11 and exits.
	 */
	public synchronized void halt() {
		state = 2; // 停止
		synchronized (this) {
			this.notify();
		}
	}

	protected int getWorkerState() {
		return state;
	}

	protected long getLastRun() {
		return lastRun;
	}

	public TaskJob getJob() {
		return job;
	}

	
	protected void clearArgs() {
		args = null;
	}

	// -------------------------------------------------------------//
	// Internal //
	// -------------------------------------------------------------//

	@Override
	public void run() {

		while (true) {

			if (state == 2) { // 停止状态
				callback.onStateChanged(this, 11);
				break;
			}

			if (job == null) {
				synchronized (this) {
					try {
						// Rechecking while holding the lock ensures a notify from assign or halt
						// is not lost before wait.
						if (job == null && state != 2) { // 持锁再查，以免错过 assign、halt 的通知
							state = 0; // 空闲
							this.wait(); // 等待新任务
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				continue;
			}

			Object value = null;
			try {
				value = job.execute(args);
			} catch (Exception e) {
				Logger.logError(this, "Thread error:" + e.getClass() + "="
						+ e.getMessage());
			} finally {
				// complete and event 10 run even when execute threw, in which case value is null.
				// job is not cleared here, so what the next pass runs depends on later assign or
				// halt calls.
				job.complete(value, this);
				lastRun = System.currentTimeMillis();
				callback.onStateChanged(this, 10);
			}
		} // while
	}
}
