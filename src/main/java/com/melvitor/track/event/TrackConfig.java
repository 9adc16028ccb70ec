package com.melvitor.track.event;

import android.content.Context;

import com.melvitor.track.LDTrackConfig;
import com.melvitor.track.task.TrackEventInterceptor;

/**
 * The tracking environment: context, the user's settings and the event interceptor.
 */
public final class TrackConfig {
    public Context context;
    public LDTrackConfig settings;
    public TrackEventInterceptor eventInterceptor;
}
