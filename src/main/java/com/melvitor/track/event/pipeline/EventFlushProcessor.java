/*
 * Flush stage that decides, after each insert, how the TrackDispatcher for the application context
 * should send stored events.
 */
package com.melvitor.track.event.pipeline;

import android.content.Context;

import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.event.EventBuilder;
import com.melvitor.track.event.EventStages;
import com.melvitor.track.event.TrackConfig;
import com.melvitor.track.event.TrackContext;
import com.melvitor.track.task.TrackDispatcher;
import com.melvitor.track.utils.EventValidationUtils;

/**
 * Event refresh processing
 */
public final class EventFlushProcessor implements EventStages.EventFlushStage {
    private final TrackConfig config;
    private final Context context;

    public EventFlushProcessor(TrackContext context) {
        this.config = context.getConfig();
        this.context = context.getContext();
    }

    /**
     * @param trackEventBuilder Build current data information
     * @param rows              Number of rows inserted into the database
     */
    @Override
    public final void flushEvents(EventBuilder trackEventBuilder, int rows) {
        try {
            // Checked in order. Events that EventValidationUtils marks for instant flushing call
            // flushPending. Otherwise a row count below zero or above the configured bulk size
            // calls flushEvents(true), and anything else calls flushEvents(false). With a bulk
            // size of 100, rows 150 or -1 give true and rows 5 gives false.
            if (EventValidationUtils.requiresInstantFlush(trackEventBuilder)) {
                TrackDispatcher.getInstance(context.getApplicationContext()).flushPending();
            } else if (rows < 0 || rows > config.settings.getFlushBulkSize()) {
                // Row count out of range
                TrackDispatcher.getInstance(context.getApplicationContext()).flushEvents(true);
            } else {
                TrackDispatcher.getInstance(context.getApplicationContext()).flushEvents(false);
            }
        } catch (Exception e) {
            // Dispatcher failures are logged and never reach the caller.
            LDLog.e(e);
        }
    }
}
