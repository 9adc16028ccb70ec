package com.melvitor.track.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread, which has the Looper that timers need.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        handler.post(task);
    }
}
