/*
 * Keeps one shared holder for the ActivityMonitor that acts as the application's lifecycle
 * callbacks; register stores it and getLifecycleCallbacks hands it back, which is null until
 * register has run.
 */
package com.melvitor.track.core;

import android.app.Application;

import com.melvitor.track.utils.ActivityMonitor;

/**
 * Holds the monitor that receives the application's activity callbacks.
 */
public final class ActivityLifecycleListener {
    private static final ActivityLifecycleListener INSTANCE = new ActivityLifecycleListener();
    private Application.ActivityLifecycleCallbacks callbacks;

    public static ActivityLifecycleListener getInstance() {
        return INSTANCE;
    }

    public void register(ActivityMonitor monitor) {
        callbacks = monitor;
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return callbacks;
    }
}
