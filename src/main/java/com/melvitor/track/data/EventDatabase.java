/*
 * Persists events waiting for upload in one SQLite table, each row tagged "1" or "0" by whether
 * the settings list its name as instant. insert adds a row, first trimming the oldest 100 once the
 * file reaches the configured cache size, and reports the new size of that set; loadEvents reads a
 * batch of the oldest rows of one set, and removeEvents deletes uploaded rows by event id and
 * reports what is left. The reading and writing methods are synchronized on the single instance,
 * so they never interleave.
 */
package com.melvitor.track.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvitor.sdk.LDSdk;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.task.TrackApiImpl;
import com.melvitor.track.utils.EventValidationUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stored events waiting for upload, in two sets: instant events (the config's instant list) and
 * the rest.
 */
public final class EventDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "events";
    /**
     * Created lazily by getInstance with the SDK's application context.
     */
    private static EventDatabase instance;
    private final Context context;

    private EventDatabase(Context context) {
        super(context, "ld_track_events.db", null, 1);
        this.context = context;
    }

    /**
     * Class-level synchronization stops two first callers from each creating a helper.
     */
    public static synchronized EventDatabase getInstance() {
        if (instance == null) {
            instance = new EventDatabase(LDSdk.getApp());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, instant INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the events now in the event's set, or -1 when it could not be stored
     */
    public synchronized int insert(JSONObject event) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The check compares the database file's length in bytes with mMaxCacheSize before
            // this row goes in; trimming runs at most once per insert, 100 rows at a time,
            // whenever the file is at or above the limit.
            if (context.getDatabasePath(getDatabaseName()).length() >= TrackApiImpl.getConfig().mMaxCacheSize) {
                // Full: the oldest 100 events make room.
                db.execSQL("DELETE FROM " + TABLE + " WHERE _id IN (SELECT _id FROM " + TABLE + " ORDER BY _id LIMIT 100)");
            }
            // The name is read from eventKey, the key TrackEvent.toJson writes it under; names in
            // the instant list go to set "1" and all others to "0".
            String set = EventValidationUtils.isInstantEvent(event.optString("eventKey")) ? "1" : "0";
            ContentValues values = new ContentValues();
            values.put("event_id", event.optString("eventId"));
            values.put("instant", set);
            values.put("data", event.toString());
            if (db.insert(TABLE, null, values) < 0) {
                return -1;
            }
            // Only rows of this event's set are counted, so inserting an instant event when 2
            // instant rows already exist returns 3, whatever the other set holds.
            return count(db, set);
        } catch (Exception e) {
            LDLog.e(e);
            return -1;
        }
    }

    /**
     * @return the oldest events of the set, at most the flush bulk size, as [JSON array, last row
     * id], or null when the set is empty
     */
    public synchronized String[] loadEvents(boolean instant) {
        // Rows come in _id order with the flush bulk size as LIMIT, so with a bulk size of 50 and
        // 120 waiting rows one call returns the first 50 inserted, and lastId ends as the highest
        // _id among them.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "data"}, "instant = ?",
                new String[]{instant ? "1" : "0"}, null, null, "_id", String.valueOf(TrackApiImpl.getConfig().getFlushBulkSize()))) {
            JSONArray events = new JSONArray();
            String lastId = null;
            while (cursor.moveToNext()) {
                lastId = cursor.getString(0);
                events.put(new JSONObject(cursor.getString(1)));
            }
            return lastId == null ? null : new String[]{events.toString(), lastId};
        } catch (Exception e) {
            LDLog.e(e);
            return null;
        }
    }

    /**
     * @return the events left in the set
     */
    public synchronized int removeEvents(JSONArray events, boolean instant) {
        SQLiteDatabase db = getWritableDatabase();
        String set = instant ? "1" : "0";
        for (int i = 0; i < events.length(); i++) {
            // Deletion matches event_id within the same set only, so every row of that set sharing
            // the id goes, while a row with that id in the other set stays.
            db.delete(TABLE, "event_id = ? AND instant = ?", new String[]{events.optJSONObject(i).optString("eventId"), set});
        }
        return count(db, set);
    }

    /**
     * Deletes every stored event.
     */
    public synchronized void deleteOldEvents() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    private static int count(SQLiteDatabase db, String set) {
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(db, TABLE, "instant = ?", new String[]{set});
    }
}
