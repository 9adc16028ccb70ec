package com.melvitor.track.manager;

import com.melvitor.track.event.TrackContext;
import com.melvitor.track.task.TrackApiImpl;

/**
 * Base for refresh tasks. Subclasses define how config is refreshed, scheduled and cancelled.
 */
public abstract class TrackTask {
    protected TrackApiImpl sdkConfig;
    protected TrackContext trackConfig;

    protected TrackTask(TrackApiImpl sdkConfig, TrackContext trackConfig) {
        this.sdkConfig = sdkConfig;
        this.trackConfig = trackConfig;
    }

    public abstract void refreshConfig();

    public abstract void scheduleRefresh();

    public abstract void cancelRefresh();
}
