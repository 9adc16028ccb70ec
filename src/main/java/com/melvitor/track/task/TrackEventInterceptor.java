package com.melvitor.track.task;

import org.json.JSONObject;

/**
 * Set through ITrackData.setTrackEventInterceptor. It receives an event name and its properties
 * and returns a boolean.
 */
public interface TrackEventInterceptor {

    /**
     * @param eventName 事件名称
     * @param eventProperties 事件属性
     */
    boolean onIntercept(String eventName, JSONObject eventProperties);
}
