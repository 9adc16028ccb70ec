/*
 * Base for tasks that share the track API and context and expose three config hooks: refresh now,
 * schedule refreshes, and cancel them.
 */
package com.melvitor.track.manager;

import com.melvitor.track.event.TrackContext;
import com.melvitor.track.task.TrackApiImpl;

public abstract class TrackTask {
    protected TrackApiImpl trackApi;
    protected TrackContext trackContext;

    protected TrackTask(TrackApiImpl trackApi, TrackContext trackContext) {
        this.trackApi = trackApi;
        this.trackContext = trackContext;
    }

    public abstract void refreshConfig();

    public abstract void scheduleRefresh();

    public abstract void cancelRefresh();
}
