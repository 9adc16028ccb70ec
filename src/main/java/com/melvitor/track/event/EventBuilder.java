package com.melvitor.track.event;

import org.json.JSONObject;

/**
 * One event as the caller gives it: name, properties and the time it was made.
 */
public final class EventBuilder {
    private final long time = System.currentTimeMillis();
    private String eventName;
    private JSONObject properties;

    public EventBuilder setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public EventBuilder setProperties(JSONObject properties) {
        this.properties = properties;
        return this;
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public long getTime() {
        return time;
    }
}
