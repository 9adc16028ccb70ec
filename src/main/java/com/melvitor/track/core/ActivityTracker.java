package com.melvitor.track.core;

import android.app.Activity;

import com.melvitor.track.manager.SessionManager;
import com.melvitor.track.task.TrackApiImpl;

/**
 * Foreground and background of the app: coming to the foreground renews an expired session and
 * starts the periodic flush; going to the background flushes.
 */
public final class ActivityTracker {
    private final TrackApiImpl trackApi;
    private int startedActivities;

    public ActivityTracker(TrackApiImpl trackApi) {
        this.trackApi = trackApi;
    }

    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            SessionManager.getInstance().renewIfExpired(System.currentTimeMillis());
            trackApi.flushScheduled();
        }
    }

    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            trackApi.flush();
        }
    }
}
