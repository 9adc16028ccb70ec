/*
 * One shared lifecycle callback that passes activity start and stop on to every registered
 * ActivityTracker, in the order they were added; all other callbacks do nothing. The
 * CopyOnWriteArrayList lets addTracker run while a callback is iterating, and a tracker added that
 * way only sees later callbacks.
 */
package com.melvitor.track.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melvitor.track.core.ActivityTracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the application's activity start and stop callbacks to every tracker.
 */
public final class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    private static final ActivityMonitor INSTANCE = new ActivityMonitor();
    /**
     * Duplicates are not filtered, so a tracker added twice receives each callback twice.
     */
    private final List<ActivityTracker> trackers = new CopyOnWriteArrayList<>();

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    public void addTracker(ActivityTracker tracker) {
        trackers.add(tracker);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityTracker tracker : trackers) {
            tracker.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityTracker tracker : trackers) {
            tracker.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
