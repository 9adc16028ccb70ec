/*
 * Core tracking contract. It adds event tracking, flush control, cache and batch settings, user
 * login state and an event interceptor to the auto-tracking calls inherited from IAutoTrack.
 * EmptyTrackData overrides each of these methods with logging or fixed values.
 */
package com.melvitor.track.task;

import com.melvitor.track.auto.IAutoTrack;

import org.json.JSONObject;

public interface ITrackData extends IAutoTrack {

    void setTrackEventInterceptor(TrackEventInterceptor trackEventInterceptor);

    void track(String eventName);

    void track(String eventName, final JSONObject properties);

    void flush();

    void flushScheduled();

    int getFlushInterval();

    void setFlushInterval(int flushInterval);

    long getMaxCacheSize();

    void setMaxCacheSize(long maxCacheSize);

    int getFlushBulkSize();

    void setFlushBulkSize(int flushBulkSize);

    void deleteAll();

    void login(String loginId,String extra);

    void logout();

    String getAppUserId();

    String getPlatformUserId();
}
