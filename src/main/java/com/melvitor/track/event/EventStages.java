package com.melvitor.track.event;

/**
 * The stages an event passes: build, write to the database, flush.
 */
public final class EventStages {

    public interface EventBuilderStage {
        TrackEventData buildEvent(EventBuilder eventBuilder);
    }

    public interface EventWriteStage {
        int insertEvent(TrackEventData eventData);
    }

    public interface EventFlushStage {
        void flushEvents(EventBuilder eventBuilder, int rows);
    }
}
