package com.melvitor.track.event;

import org.json.JSONObject;

/**
 * A built event as it is stored.
 */
public interface TrackEventData {
    JSONObject toJson();
}
