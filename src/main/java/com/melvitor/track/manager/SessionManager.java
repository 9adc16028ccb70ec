/*
 * Keeps a session id and tags event properties with it. The singleton loads the saved session from
 * AppDataStore. Each timestamped event either extends the session or starts a new one with a
 * random UUID, and every change is saved back as JSON so the session survives a restart.
 */
package com.melvitor.track.manager;

import android.text.TextUtils;

import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.data.store.AppDataStore;
import com.melvitor.track.task.TrackApiImpl;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager {

    private final String sessionKey = "key_session_info";
    public final String sessionIdKey = "session_id";
    private final String sessionIdJsonKey = "sessionID";
    private final String startTimeKey = "startTime";
    private final String lastEventTimeKey = "lastEventTime";
    private static volatile SessionManager instance;

    private String sessionId;
    private long sessionStartTime;
    private long lastEventTime;
    /**
     * Defaults are 30 min (1,800,000 ms) of inactivity and 12 h (43,200,000 ms) of total length.
     * The constructor replaces the timeout with the configured seconds when positive, e.g. 600
     * gives 600,000 ms.
     */
    private long sessionTimeout = 30 * 60 * 1000;
    private long maxSessionLength = 12 * 60 * 60 * 1000;

    private SessionManager() {
        try {
            int sessionTimeout = TrackApiImpl.getInstance().getEventSessionTimeout();
            if (sessionTimeout > 0) {
                this.sessionTimeout = sessionTimeout * 1000L;
            }
            String sessionInfo = AppDataStore.getInstance().get(sessionKey, "");
            if (TextUtils.isEmpty(sessionInfo)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(sessionInfo);

                if (jsonObject.has(sessionIdJsonKey)) {
                    this.sessionId = jsonObject.optString(sessionIdJsonKey);
                }

                if (jsonObject.has(startTimeKey)) {
                    this.sessionStartTime = jsonObject.optLong(startTimeKey);
                }

                if (jsonObject.has(lastEventTimeKey)) {
                    this.lastEventTime = jsonObject.optLong(lastEventTimeKey);
                }
            } catch (JSONException e) {
                LDLog.e(e);
            }
        } catch (Exception e) {
            LDLog.e(e);
        }
    }

    /**
     * Double-checked locking on the volatile field, so the constructor and its store read run
     * once.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public final void attachSession(JSONObject properties, long timeStamp) {
        try {
            updateSession(timeStamp);
            // The id is written after updateSession, so it belongs to the session the timestamp
            // falls in.
            properties.put(sessionIdKey, sessionId);
        } catch (JSONException e) {
            LDLog.e(e);
        }
    }

    private synchronized void startNewSession(long timeStamp, boolean isStart) {
        this.sessionId = UUID.randomUUID().toString();
        if (isStart) {
            this.sessionStartTime = timeStamp;
        }
        // Math.max keeps lastEventTime from moving backwards when an older timestamp starts the
        // session.
        this.lastEventTime = Math.max(timeStamp, this.lastEventTime);
        AppDataStore.getInstance().put(sessionKey, toJson());
    }

    private synchronized void updateSession(long clientTimestamp) {
        // Timestamps of zero or less neither extend nor restart the session.
        if (clientTimestamp <= 0) {
            return;
        }

        // Continues only when an id exists, the gap since the last event is within the timeout,
        // and the session is within its maximum length. With a 1,800,000 ms timeout and
        // lastEventTime 1,000,000, timestamp 2,000,000 continues, while 3,000,000 (gap 2,000,000)
        // starts a new session.
        if (!TextUtils.isEmpty(sessionId) && ((clientTimestamp - this.lastEventTime) <= sessionTimeout) && ((clientTimestamp - this.sessionStartTime) <= maxSessionLength)) {
            this.lastEventTime = clientTimestamp;
            AppDataStore.getInstance().put(sessionKey, toJson());

        } else {
            startNewSession(clientTimestamp, true);
        }
    }

    public final void renewIfExpired(long now) {
        if (now - this.lastEventTime > sessionTimeout) {
            // Gives a fresh id after idle time but keeps the old start time unless there was no
            // session id before.
            startNewSession(now, TextUtils.isEmpty(this.sessionId));
        }
    }

    private String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(sessionIdJsonKey, sessionId);
            jsonObject.put(startTimeKey, sessionStartTime);
            jsonObject.put(lastEventTimeKey, lastEventTime);
            return jsonObject.toString();
        } catch (JSONException e) {
            LDLog.e(e);
        }
        return "";
    }
}
