/*
 * Runs queued Runnables one at a time, in submission order, on this thread; callers enqueue with
 * scheduleTask, and the run loop blocks on the queue until an item arrives.
 */
package com.zenredex.apex.ok.google.adlibrary.async;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue extends Thread {

    /**
     * Unbounded, so adding never blocks the caller threads.
     */
    private BlockingQueue<Object> mQueue;

    public TaskQueue() {
        mQueue = new LinkedBlockingQueue<>();
    }

    public TaskQueue(String name) {
        this();
        setName(name);
    }

    public void stopTaskQueue() {
        // 放入一个非 Runnable 对象作为结束标记
        mQueue.add(new Object());
    }

    public void scheduleTask(Runnable task) {
        mQueue.add(task);
    }

    @Override
    public void run() {
        Object entry;
        while (true) {
            // Interrupts are swallowed, so only the marker ends the loop.
            try {
                // 弹出任务队列，否则在没任务的时候一直阻塞
                entry = mQueue.take();

                if (!(entry instanceof Runnable)) {
                    // Tasks queued after the marker are never run.
                    return;
                }
                ((Runnable) entry).run();
                entry = null;
            } catch (InterruptedException e) {
            }
        }
    }
}
