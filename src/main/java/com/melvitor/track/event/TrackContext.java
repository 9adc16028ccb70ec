/*
 * Bundles the environment, the SDK instance and the login id manager that AutoTrackManager hands
 * to the build and flush stages and the remote config task, so all of them share one
 * LoginIdManager. getContext reads config.context on each call, so it follows any later change to
 * that field.
 */
package com.melvitor.track.event;

import android.content.Context;

import com.melvitor.track.manager.LoginIdManager;
import com.melvitor.track.task.TrackApiImpl;

/**
 * What the pipeline stages share: the environment, the SDK instance and the login ids.
 */
public final class TrackContext {
    private final TrackConfig config;
    private final TrackApiImpl trackApi;
    private final LoginIdManager loginIdManager;

    public TrackContext(TrackConfig config, TrackApiImpl trackApi, LoginIdManager loginIdManager) {
        this.config = config;
        this.trackApi = trackApi;
        this.loginIdManager = loginIdManager;
    }

    public TrackConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return config.context;
    }

    public TrackApiImpl getTrackApi() {
        return trackApi;
    }

    public LoginIdManager getLoginIdManager() {
        return loginIdManager;
    }
}
