/*
 * Holds one process-wide unbounded FIFO of Runnables between producers that enqueue and a consumer
 * that takes or polls. Every method logs and swallows exceptions: take and poll then return null,
 * and a failed enqueue drops the action.
 */
package com.melvitor.track.task;

import com.melvitor.sdk.util.LDLog;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 任务队列
 */

public final class TaskQueue {
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private static TaskQueue instance;

    private TaskQueue() {
    }

    /**
     * synchronized so concurrent first calls create exactly one instance.
     */
    public static synchronized TaskQueue getInstance() {
        try {
            if (null == instance) {
                instance = new TaskQueue();
            }

            return instance;
        } catch (Exception e) {
            LDLog.e(e);

            return instance;
        }
    }

    public final void enqueue(Runnable action) {
        try {
            // The queue is unbounded, so put never waits for space; a null action makes
            // LinkedBlockingQueue throw, which is only logged.
            this.queue.put(action);
        } catch (Exception e) {
            LDLog.e(e);
        }
    }

    public final Runnable take() {
        try {
            // Blocks until a task arrives; an interruption is logged and yields null.
            return this.queue.take();
        } catch (Exception e) {
            LDLog.e(e);
            return null;
        }
    }

    public final Runnable poll() {
        try {
            // Returns null at once when the queue is empty.
            return this.queue.poll();
        } catch (Exception e) {
            LDLog.e(e);
            return null;
        }
    }
}
