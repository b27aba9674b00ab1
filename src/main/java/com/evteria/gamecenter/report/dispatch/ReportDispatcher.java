package com.evteria.gamecenter.report.dispatch;

import android.text.TextUtils;

public class ReportDispatcher
{
    WorkerThread worker;
    long interval = 60000L;
    private int priority = 3;
    private String threadName;

    ReportDispatcher()
    {
    }

    ReportDispatcher(long interval, int priority, String threadName)
    {
        // only valid thread priorities are taken, anything else falls back to 3
        if ((priority >= 1) && (priority <= 10))
            this.priority = priority;
        else
            this.priority = 3;
        // the interval is never shorter than one minute
        if (interval < 60000L)
            this.interval = 60000L;
        else
            this.interval = interval;
        this.threadName = threadName;
    }

    // starts a new worker when there is none yet or the old one has stopped
    private void ensureWorker()
    {
        if (this.worker == null)
        {
            this.worker = new WorkerThread(this);
            if (!TextUtils.isEmpty(this.threadName))
                this.worker.setName(this.threadName);
            this.worker.setPriority(this.priority);
            this.worker.start();
        }
        else if (!this.worker.running)
        {
            // A worker that has stopped running is dropped and replaced, so execute never enqueues
            // onto a dead thread.
            this.worker = null;
            this.worker = new WorkerThread(this);
            if (!TextUtils.isEmpty(this.threadName))
                this.worker.setName(this.threadName);
            this.worker.setPriority(this.priority);
            this.worker.start();
        }
    }

    /**
     * Tasks go to the single current worker; a new one is started first if there is none or the
     * last has stopped.
     */
    public void execute(Runnable task)
    {
        ensureWorker();
        this.worker.enqueue(task);
    }
}
