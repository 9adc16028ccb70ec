/*
 * Holds one built event's fields and serialises them to the JSON object that EventDatabase stores.
 * The event name goes out under the key eventKey, which EventDatabase.insert reads to choose the
 * instant set.
 */
package com.melvitor.track.event;

import com.melvitor.sdk.util.LDLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A built event. toJson uses the field names of LDTrackRequest, which the upload reads it back as.
 */
public final class TrackEvent implements TrackEventData {
    private String appId;
    private String eventId;
    private String eventName;
    private long time;
    private JSONObject properties;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }

    public JSONObject getProperties() {
        return properties;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null value such as unset properties or appId leaves that key out, because
            // JSONObject.put removes a key given null; if a put throws, the returned object keeps
            // the keys added before the failure.
            json.put("appId", appId).put("eventId", eventId).put("eventKey", eventName)
                    .put("properties", properties).put("timestamp", time);
        } catch (JSONException e) {
            LDLog.e(e);
        }
        return json;
    }
}
