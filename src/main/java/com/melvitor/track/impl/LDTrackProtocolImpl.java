/*
 * Maps a method name to a static LDTrack call, casting args[0] to the event name and args[1] to
 * the payload. Unknown names do nothing, and every call returns null.
 */
package com.melvitor.track.impl;

import android.os.Bundle;

import com.melvitor.track.LDTrack;

import org.json.JSONObject;

public class LDTrackProtocolImpl {

    public <T> T invokeMethod(String method, Object... args) {
        switch (method) {
            case "track":
                LDTrack.track((String) args[0], (JSONObject) args[1]);
                break;
            case "trackBundle":
                LDTrack.trackBundle((String) args[0], (Bundle) args[1]);
                break;
            default:
                break;
        }
        return null;
    }
}
