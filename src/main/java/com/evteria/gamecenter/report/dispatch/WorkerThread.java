package com.evteria.gamecenter.report.dispatch;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the dispatcher's tasks in the order they were queued. Once no task has come for the
 * dispatcher's interval it stops, and running turns false.
 */
class WorkerThread extends Thread {
	volatile boolean running = true;
	private final ReportDispatcher dispatcher;
	private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

	WorkerThread(ReportDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	synchronized void enqueue(Runnable task) {
		queue.add(task);
	}

	@Override
	public void run() {
		try {
			while (true) {
				// poll gives null once a whole interval passes with nothing queued. An interrupt
				// ends the loop through the outer catch.
				Runnable task = queue.poll(dispatcher.interval, TimeUnit.MILLISECONDS);
				if (task == null) {
					// Checked under the lock that enqueue holds, so a task added just after the
					// timeout still runs instead of being left behind a stopped worker.
					synchronized (this) {
						if (queue.isEmpty())
							break;
					}
					continue;
				}
				try {
					task.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		} catch (InterruptedException e) {
		} finally {
			running = false;
		}
	}
}
