/*
 * Feeds Runnables from the TaskQueue singleton into a single-thread executor, so queued work runs
 * one task at a time in queue order. run loops while running is false, blocking on take between
 * tasks. After that loop ends, leftover tasks are handed over without blocking and the executor is
 * shut down, which still lets already submitted tasks finish. Any exception is logged and ends
 * run.
 */
package com.melvitor.track.task;

import com.melvitor.sdk.util.LDLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor implements Runnable {
    private TaskQueue queue;
    private ExecutorService executor;
    private boolean running = false;

    public TaskExecutor() {
        try {

            this.queue = TaskQueue.getInstance();
            // One core thread, the same maximum and an unbounded queue: a task submitted while
            // another runs waits its turn instead of being rejected.
            this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
                @Override
                public final Thread newThread(Runnable r) {
                    return new Thread(r, "LD.TaskExecuteThread");
                }
            });
        }catch (Exception e){
            LDLog.e(e);
        }
    }

    @Override
    public final void run() {
        try {

            while(!this.running) {
                Runnable task = this.queue.take();
                this.executor.execute(task);
            }

            Runnable task;
            // poll does not block, so this stops at the first empty check.
            while((task = this.queue.poll()) != null) {
                this.executor.execute(task);
            }

            this.executor.shutdown();
        } catch (Exception e) {
            LDLog.e(e);
        }
    }
}
