/*
 * Write stage that serialises built event data to JSON and inserts it into the EventDatabase
 * singleton captured at construction.
 */
package com.melvitor.track.event.pipeline;

import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.data.EventDatabase;
import com.melvitor.track.event.EventStages;
import com.melvitor.track.event.TrackEventData;

import org.json.JSONObject;

/**
 * Database event processing
 */
public final class EventDatabaseWriter implements EventStages.EventWriteStage {

    private final EventDatabase database;

    public EventDatabaseWriter() {
        database = EventDatabase.getInstance();
    }

    /**
     * Save the event to the database
     * (number of inserted database entries)
     */
    @Override
    public final int insertEvent(TrackEventData eventData) {
        // A null event, such as one the builder rejected, inserts nothing and returns 0.
        if (eventData == null) {
            return 0;
        }

        JSONObject eventObj = eventData.toJson();
        int rowCount = database.insert(eventObj);


        // A negative count is logged with the event JSON and still returned.
        if (rowCount < 0) {
            LDLog.i("Failed to enqueue the event: " + eventObj);
        }
        return rowCount;
    }

}
