/*
 * Robolectric tests that force the ad SDK's TaskRunner and TaskWorker into interleavings where one
 * thread waits on a monitor that another holds. They check that both threads still finish within
 * five seconds. Each test holds a monitor, spins until the other thread is BLOCKED on it, and
 * makes the call under test before letting go.
 */
package com.norvania.smartad.sdk.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad SDK's task queue and worker threads: no thread waits for ever. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

	@Test
	public void drainingTheQueueWhileAnotherThreadAsksIsRunningFinishes() throws Exception {
		TaskRunner runner = new TaskRunner(0) {
			@Override
			public Object runTask(Object... args) {
				return null;
			}
		};
		runner.submitDefault("queued");
		assertTrue("busy: waits in the queue", runner.hasPending("queued"));
		Thread drainer = daemon(() -> runner.drainWaiting(null));
		boolean[] running = new boolean[1];
		// Holds the runner, as its synchronized methods do, until the drainer waits for it.
		Thread asker = daemon(() -> {
			synchronized (runner) {
				drainer.start();
				untilBlocked(drainer);
				// Asked while the drainer is blocked on the runner's monitor; the answer must be
				// true.
				running[0] = runner.isRunning("queued");
			}
		});
		asker.start();
		asker.join(5000);
		drainer.join(5000);
		// Both joins time out after 5 s, so a thread left alive here means the two threads are
		// still waiting.
		assertFalse("deadlock", asker.isAlive() || drainer.isAlive());
		assertTrue(running[0]);
		assertTrue("queued again, the runner still being busy", runner.hasPending("queued"));
	}

	@Test
	public void jobAssignedWhileTheWorkerComesToWaitStillRuns() throws Exception {
		List<Integer> events = new CopyOnWriteArrayList<Integer>();
		TaskWorker worker = new TaskWorker((w, event) -> {
			events.add(event);
			if (event == 10) {
				w.halt();
			}
		});
		worker.setDaemon(true);
		TaskJob job = new TaskJob() {
			public Object execute(Object... args) {
				return null;
			}

			public void complete(Object result, TaskWorker w) {
			}

			public void cancel(String key) {
			}
		};
		synchronized (worker) {
			worker.start();
			untilBlocked(worker); // found no job, and waits to enter the monitor
			worker.assign(job);
		}
		worker.join(5000);
		assertFalse("still waiting", worker.isAlive());
		// The listener must see exactly these two events in this order. The worker halts itself on
		// 10, which lets the join return.
		assertEquals(Arrays.asList(10, 11), events);
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	}

	private static void untilBlocked(Thread t) {
		// Spins with yield, with no time limit, until the thread is BLOCKED entering a monitor.
		while (t.getState() != Thread.State.BLOCKED) {
			Thread.yield();
		}
	}
}
