package com.melvitor.track.utils;

import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.event.TrackEventType;
import com.melvitor.track.task.CoreHelper;
import com.melvitor.track.task.TrackApiImpl;

import java.util.List;

import org.json.JSONObject;

public final class EventStorageUtils {

    /**
     * The reporting policy: an event is kept when the remote event config lists its name, when it
     * is one of the SDK's own events, or when the settings exempt it from the check.
     */
    public static boolean isEventAllowed(String eventName) {
        List<String> ignoreCheckEvents = TrackApiImpl.getConfig().getIgnoreCheckEvents();
        if ((ignoreCheckEvents != null && ignoreCheckEvents.contains(eventName))
                || TrackEventType.containsName(eventName) || CoreHelper.getInstance().isEventNameValid(eventName)) {
            return true;
        }
        LDLog.i("LD_TRACK", eventName + " is not in the event config, dropped");
        return false;
    }

    public static void storeEvent(String eventName, JSONObject properties) {
        LDLog.i("LD_TRACK", "store event " + eventName + ": " + properties);
    }
}
