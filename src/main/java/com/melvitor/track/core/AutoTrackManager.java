/*
 * Wires one SDK instance together at construction: the store is initialised and cached login ids
 * are loaded before the TrackContext is built, then the dispatcher, the build, write and flush
 * stages and the remote event config are created. Each dispatched event then passes the builder,
 * writer and flusher in that order, and the write stage's int result goes on to the flush.
 */
package com.melvitor.track.core;

import com.melvitor.track.data.store.AppDataStore;
import com.melvitor.track.event.EventBuilder;
import com.melvitor.track.event.EventStages;
import com.melvitor.track.event.TrackConfig;
import com.melvitor.track.event.TrackContext;
import com.melvitor.track.event.pipeline.EventBuildingProcessor;
import com.melvitor.track.event.pipeline.EventDatabaseWriter;
import com.melvitor.track.event.pipeline.EventFlushProcessor;
import com.melvitor.track.manager.LoginIdManager;
import com.melvitor.track.manager.RemoteConfigTask;
import com.melvitor.track.task.TrackApiImpl;
import com.melvitor.track.task.TrackDispatcher;

/**
 * Joins the parts of one SDK instance: store, login ids, dispatcher, the three pipeline stages
 * and the remote event config.
 */
public final class AutoTrackManager {
    private final LoginIdManager loginIdManager = new LoginIdManager();
    private final TrackDispatcher dispatcher;
    private final EventStages.EventBuilderStage builder;
    private final EventStages.EventWriteStage writer;
    private final EventStages.EventFlushStage flusher;

    /**
     * AppDataStore is initialised first, ahead of the login id cache load and every stage; the
     * remote config is refreshed once right away and then scheduled for repeats.
     */
    public AutoTrackManager(TrackApiImpl trackApi, TrackConfig config) {
        AppDataStore.getInstance().init(config.context);
        loginIdManager.loadFromCache();
        TrackContext context = new TrackContext(config, trackApi, loginIdManager);
        dispatcher = TrackDispatcher.getOrCreate(config.context, trackApi);
        builder = new EventBuildingProcessor(context);
        writer = new EventDatabaseWriter();
        flusher = new EventFlushProcessor(context);
        RemoteConfigTask remoteConfig = new RemoteConfigTask(trackApi, context);
        remoteConfig.refreshConfig();
        remoteConfig.scheduleRefresh();
    }

    /**
     * Builds, stores and schedules the upload of one event; an event the build drops stores nothing.
     */
    public void dispatch(EventBuilder eventBuilder) {
        // The calls nest inside out, so the build runs first, then the write, then the flush; the
        // flusher gets the write stage's int result together with the original builder, so it can
        // also look at the event itself.
        flusher.flushEvents(eventBuilder, writer.insertEvent(builder.buildEvent(eventBuilder)));
    }

    public TrackDispatcher getDispatcher() {
        return dispatcher;
    }

    public LoginIdManager getLoginIdManager() {
        return loginIdManager;
    }
}
