/*
 * Decides whether an event is instant from the settings' instant-event list; a null list makes no
 * event instant, and names must match exactly, case included.
 */
package com.melvitor.track.utils;

import com.melvitor.track.event.EventBuilder;
import com.melvitor.track.task.TrackApiImpl;

import java.util.List;

public final class EventValidationUtils {

    public static boolean requiresInstantFlush(EventBuilder eventBuilder) {
        return isInstantEvent(eventBuilder.getEventName());
    }

    /**
     * True for the names the settings list as instant events.
     */
    public static boolean isInstantEvent(String eventName) {
        List<String> instantEvents = TrackApiImpl.getConfig().getInstantEvents();
        return instantEvents != null && instantEvents.contains(eventName);
    }
}
