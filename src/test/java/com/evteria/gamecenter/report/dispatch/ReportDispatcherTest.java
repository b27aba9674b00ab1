/*
 * Checks on one dispatcher that three queued tasks run in order on a thread whose name and
 * priority match what the test expects. An idle worker must stop after the interval, and a later
 * task must still run on a new worker. Each wait is bounded to 5 s by a latch or a join.
 */
package com.evteria.gamecenter.report.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ReportDispatcherTest {
	@Test
	public void tasksRunInOrderOnTheNamedWorkerAndAStoppedWorkerIsReplaced() throws Exception {
		ReportDispatcher dispatcher = new ReportDispatcher(1000L, 99, "report");
		// The test expects the 1000 ms it passed to become 60000 ms and the priority 99 to become
		// 3, as asserted here and in the list below.
		assertEquals(60000L, dispatcher.interval);
		// With a 100 ms interval the idle worker's poll times out soon, so it stops well within
		// the join below.
		dispatcher.interval = 100L;
		List<String> ran = new CopyOnWriteArrayList<String>();
		CountDownLatch done = new CountDownLatch(3);
		for (String name : new String[] { "a", "b", "c" }) {
			dispatcher.execute(() -> {
				ran.add(name + "@" + Thread.currentThread().getName() + "/" + Thread.currentThread().getPriority());
				done.countDown();
			});
		}
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("a@report/3", "b@report/3", "c@report/3"), ran);

		WorkerThread first = dispatcher.worker;
		// WorkerThread leaves its loop when a poll times out on an empty queue and clears running
		// in its finally block.
		first.join(5000);
		assertFalse(first.running);
		CountDownLatch again = new CountDownLatch(1);
		dispatcher.execute(again::countDown);
		assertTrue(again.await(5, TimeUnit.SECONDS));
		// The test requires that execute has put a new worker in place of the stopped one.
		assertNotSame(first, dispatcher.worker);
	}
}
