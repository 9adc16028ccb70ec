/*
 * Builder stage that hands each EventBuilder to a DefaultEventBuilder and returns its event data,
 * or null, unchanged.
 */
package com.melvitor.track.event.pipeline;

import com.melvitor.track.event.EventBuilder;
import com.melvitor.track.event.EventStages;
import com.melvitor.track.event.TrackContext;
import com.melvitor.track.event.TrackEventData;

/**
 * Event build processing
 */
public final class EventBuildingProcessor implements EventStages.EventBuilderStage {
    /**
     * Track event builder，Build payload data
     */
    private final DefaultEventBuilder eventBuilder;

    /**
     * @param context trackContext
     */
    public EventBuildingProcessor(TrackContext context) {
        // One builder per processor, built once from the context so its config is read only here.
        eventBuilder = new DefaultEventBuilder(context);
    }

    /**
     * Build an event
     */
    @Override
    public final TrackEventData buildEvent(EventBuilder trackEventBuilder) {
        return eventBuilder.buildEvent(trackEventBuilder);
    }
}
