/*
 * Runs tasks on TaskWorker threads obtained from TaskManager, at most maxConcurrent at a time, and
 * queues requests beyond that limit until a running one completes. submitInternal either attaches
 * a TaskRequest to a new worker or adds it to pendingTasks. When the worker finishes,
 * TaskRequest.complete removes it from workers, posts a completion message to the handler and
 * calls drainWaiting to start the next queued request. Delayed jobs are ScheduledTask runnables
 * posted on the handler and tracked in scheduled, so that cancel and isRunning can find them by
 * key. Subclasses supply runTask and may override the empty hooks.
 */
package com.norvania.smartad.sdk.other;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Executes one (or potentially many) Task and delivers the resulting data
 * through a callback.
 * 
 */
public abstract class TaskRunner implements TaskListener {

	/**
	 * Message code used by sendMessage; completeWhat marks the messages TaskRequest posts on
	 * completion.
	 */
	private final int								runWhat		= 0x01; // 执行任务
			final int								completeWhat	= 0x02; // 任务完成
			Handler									handler;
			/**
			 * Workers currently attached to this runner; its size is what gets compared with
			 * maxConcurrent.
			 */
			ConcurrentLinkedQueue<TaskWorker>		workers;
	private int										maxConcurrent;
	private LinkedList<TaskRequest>					pendingTasks;
	private ConcurrentLinkedQueue<ScheduledTask>	scheduled;
	/**
	 * These three keys are built from the runner's hash code and used as lock objects. waitingKey
	 * guards pendingTasks, postKey guards scheduled, and runningKey guards worker removal and
	 * cancel.
	 */
	private String									waitingKey		= ""; // 等待的任务

	private String									postKey			= ""; // 发送key
			String									runningKey		= ""; // 正在运行
	/**
	 * Private and only ever true in this class, so a request arriving at capacity is always
	 * queued.
	 */
	private boolean									queueWhenBusy	= true; // 忙碌的情况下加入队列
																		

	/**
	 * Create with no limit on number of concurrent tasks, be careful of
	 * context/resource leakage.
	 */
	public TaskRunner() {
		// With Integer.MAX_VALUE the capacity check practically never fails, so nothing gets
		// queued.
		this(Integer.MAX_VALUE); // 配置多线程信息
	}

	/**
	 * Create with the specified limit on concurrency
	 * 
	 */
	public TaskRunner(int threadsmax) {
		maxConcurrent = threadsmax;
		waitingKey = hashCode() + "WAITING";
		postKey = hashCode() + "_POST";
		runningKey = hashCode() + "_RUNNING";
		handler = new TaskHandler(this);
		workers = new ConcurrentLinkedQueue<TaskWorker>();
		pendingTasks = new LinkedList<TaskRequest>();
		scheduled = new ConcurrentLinkedQueue<ScheduledTask>();
	}

	/**
	 * 此方法很重要，多线程利用这个方法
	 */
	String submit(String id, ScheduledTask cb, Object... args) {
		// Requests that carry a callback are submitted with duplicates allowed.
		return submitInternal(id, true, cb, args);
	}

	private synchronized String submitInternal(String id, boolean allowDuplicate, ScheduledTask cb, Object... args) {

		// onPrepare runs before every submission, including resubmissions from drainWaiting.
		onPrepare();
		TaskRequest request = new TaskRequest(this);
		if (id == null) {
			// A null id is replaced by the request's hash code, so every request has a key.
			id = String.valueOf(request.hashCode());
		}

		request.callback = cb;
		request.allowDuplicate = allowDuplicate;
		request.key = id;
		try {
			if (workers.size() < maxConcurrent) {

				if (!allowDuplicate) { // 多线程判
					// Both this runner's workers and TaskManager's workers are checked, so a
					// duplicate anywhere blocks the request. The existing id is returned and
					// nothing new starts.
					if ((findWorker(id) != null) || (TaskManager.getInstance().findWorker(id) != null)) { // 找id
						return id;
					}
				}

				TaskWorker w = TaskManager.getInstance().createWorker(id, request, this, args);

				if (w != null) {
					// findWorker, cancel and deliverValue all match on this thread name.
					w.setName(id);
					workers.add(w);
				} else {
					onFailed(id, args);
					return id;
				}
			} else {

				if (queueWhenBusy) { // 加入后台排队
					
					// 后台排队
					request.args = args;
					synchronized (waitingKey) {
						pendingTasks.add(request);
					}
				}
				// onFailed also fires for a request that was just queued. For example, with
				// maxConcurrent 2 and two workers running, a third submit is queued and also
				// reported through onFailed.
				onFailed(id, args);
			}
		} catch (Exception e) {
			Logger.logException(this, e);
		}

		return id;
	}

	synchronized void drainWaiting(TaskRequest tr) {

		synchronized (waitingKey) {

			if ((pendingTasks.size() > 0) && (queueWhenBusy)) {

				// Requests leave the queue in the order they were added.
				TaskRequest next = pendingTasks.remove(0);

				if (next.callback == null) { // 回调 执行多余任务
					// If the runner is still at capacity, submitInternal queues the request again
					// at the end.
					submitInternal(next.key, next.allowDuplicate, next.callback, next.args);
				} else { // 堆栈取出一个任务来执行
					// A queued request with a callback is posted as a delayed runnable instead of
					// getting a worker, and it is not added to scheduled.
					postRunnable(next.callback);
				}

				onUpdate(next.key, next.args);
			}

			if (!queueWhenBusy) {
				onFinished(tr.getArgs());
			}
		}
	}

	private void addScheduled(ScheduledTask task) {

		synchronized (postKey) {
			scheduled.add(task);
		}
	}

	void removeScheduled(ScheduledTask task) {

		synchronized (postKey) {
			handler.removeCallbacks(task);
			scheduled.remove(task);
		}
	}

	/**
	 * 加入 任务
	 * 
	 */
	private String postRunnable(ScheduledTask task) {
		handler.postDelayed(task, task.delay);
		return task.key;
	}

	private ScheduledTask findScheduled(String id) {
		synchronized (postKey) {
			for (ScheduledTask task : scheduled) {
				if (task.key.equals(id)) {
					return task;
				}
			}
		}
		return null;
	}

	/**
	 * 找到 Worker
	 * 
	 */
	private TaskWorker findWorker(String id) {
		// Workers match by thread name; unnamed workers are skipped.
		synchronized (workers) {
			for (TaskWorker worker : workers) {
				if (worker.getName() != null && worker.getName().equals(id)) {
					return worker;
				}
			}
		}
		return null;
	}

	public abstract Object runTask(Object... args);

	public String submitTask(String id, boolean allowDuplicate, Object... args) {
		return submitInternal(id, allowDuplicate, null, args);
	}

	public String submitDefault(String id, Object... args) {
		return submitTask(id, true, args);
	}

	public void onPrepare() {
	}

	public void postDelayed(int delay, String id, Object... args) {
		ScheduledTask cb = new ScheduledTask(this, id, args);
		cb.setDelay(delay);
		handler.postDelayed(cb, delay);
		addScheduled(cb);
	}

	@Override
	public synchronized void addWorker(TaskWorker tw) {
		workers.add(tw);
	}

	public void onResult(Object data, String id) {
	}

	public void cancel(String... ids) {

		synchronized (runningKey) {

			for (String id : ids) {
				TaskWorker w = findWorker(id);
				if (w != null) { // 有work 执行了
					// Cancelling goes to the worker's job by its name; the worker itself stays in
					// workers.
					w.cancel();
				}

				ScheduledTask scheduledTask = findScheduled(id);
				if (scheduledTask != null) { // 取消延迟任务
					scheduledTask.cancel();
				}
			}
		}
	}

	public synchronized boolean isRunning(String id) {
		// Every place a task can be is checked: local workers, TaskManager workers, scheduled
		// runnables and the pending queue.
		return (findWorker(id) != null)
				|| (TaskManager.getInstance().findWorker(id) != null)
				|| (findScheduled(id) != null)
				|| hasPending(id);
	}

	public synchronized boolean deliverValue(String id, Object value) {

		boolean alive = false;
		TaskWorker w = findWorker(id);
		if (w != null) {
			alive = true;
			// Returns false when no local worker has this id; TaskManager's workers are not
			// searched.
			w.setResult(value);
		}
		return alive;
	}

	public void onFailed(String id, Object... args) {
	}

	/**
	 * Sends the arguments to the handler.
	 * 
	 */
	public final void sendMessage(Object... args) {
		// 发送后台消息
		Message msg = handler.obtainMessage();
		msg.what = runWhat;
		msg.obj = args;
		msg.sendToTarget();
	}

	/**
	 * Returns true if a runnable id is pending in the runner's waiting queue
	 * and awaiting a thread.
	 * 
	 */
	public boolean hasPending(String id) {
		synchronized (waitingKey) {

			if (id != null) {
				// A null id always returns false.
				for (TaskRequest request : pendingTasks) {

					if ((request.getKey() != null) && (request.getKey().equals(id))) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Called when a queued task is taken from the waiting queue.
	 * 
	 */
	public void onUpdate(String id, Object... args) {
	}

	public synchronized void onFinished(Object... args) {
	}

	public void onCancelled(Object... args) {
	}

	public void onProgress(String id) {
	}
}
