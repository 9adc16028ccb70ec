/*
 * Exercises event tracking end to end against ServerStub on port 18930. LDTrack.track writes an
 * event into EventDatabase, and a flush uploads it, either the timed flush or an explicit flush
 * call; the test then reads the event's properties from the events the server received. setUp
 * starts the server and waits until the event-name config fetched at start-up accepts "login",
 * because names outside that config are dropped. awaitStored waits until something is in the
 * database, and awaitUpload waits until the matching event has arrived and the database is empty
 * again, so no stored event carries over into the next test.
 */
package com.melvitor.track;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.google.gson.JsonObject;
import com.jzru.MainLooper;
import com.jzru.stub.ServerStub;
import com.melvitor.sdk.LDSdk;
import com.melvitor.track.data.EventDatabase;
import com.melvitor.track.manager.SessionManager;
import com.melvitor.track.task.CoreHelper;
import com.melvitor.track.task.ITrackData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The tracking SDK as LDSdk.init starts it (LDProtocolManager → LDTrackProtocol), talking to the
 * server stand-in. The SDK lives for the process (Maven runs each test class in its own JVM), so
 * the first test's start-up is the one all tests here share; each test waits until its events
 * have left the database.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * A new server is started for each test, so events() holds only what arrived since this test
     * started.
     */
    private ServerStub server;

    @Before
    public void setUp() {
        // Checked first so that a handler already in place is never replaced.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // The runtime's own handler, which CrashReporter hands each crash on to.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        }
        server = ServerStub.start(18930);
        LDSdk.init(RuntimeEnvironment.getApplication());
        // Waits for the event config, since track calls for names it does not yet list would be
        // dropped.
        MainLooper.idleUntil(() -> CoreHelper.getInstance().isEventNameValid("login"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JSONObject props(String mark) throws Exception {
        return new JSONObject().put("mark", mark);
    }

    /** The properties of the event the stand-in received with this key and mark, or null. */
    private JsonObject received(String eventKey, String mark) {
        for (JsonObject event : server.events()) {
            JsonObject properties = event.getAsJsonObject("properties");
            // The mark is matched as text anywhere in the properties JSON, and each test uses
            // marks of its own, so the first match is the event that this test tracked.
            if (eventKey.equals(event.get("eventKey").getAsString()) && properties.toString().contains(mark)) {
                return properties;
            }
        }
        return null;
    }

    private JsonObject awaitUpload(String eventKey, String mark) {
        // Both conditions are needed: an arrived event alone could leave later events still
        // stored, and an empty database alone could hold before the event was even stored.
        MainLooper.idleUntil(() -> received(eventKey, mark) != null && EventDatabase.getInstance().loadEvents(false) == null);
        return received(eventKey, mark);
    }

    private static void awaitStored() {
        // loadEvents(false) gives null when nothing is stored, which awaitUpload relies on as
        // well.
        MainLooper.idleUntil(() -> EventDatabase.getInstance().loadEvents(false) != null);
    }

    @Test
    public void trackedEventIsStoredThenUploadedWithCommonPropertiesSessionAndLoginIds() throws Exception {
        // Login ids set before the track call are the ones copied into the event's properties.
        LDTrack.login("app-user-1", "platform-user-1");
        LDTrack.track("login", props("first"));
        awaitStored();
        // Advances the main looper's clock, so the timed flush runs without any explicit flush
        // call.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));   // the flush interval
        JsonObject properties = awaitUpload("login", "first");

        assertEquals("com.jzru.ld", properties.get("app_package_name").getAsString());
        assertEquals("ANDROID", properties.get("terminal").getAsString());
        assertEquals("1.0.0", properties.get("sdk_version").getAsString());
        assertEquals(LDSdk.getPackageId(), properties.get("package_id").getAsString());
        assertFalse(properties.get("device_id").getAsString().isEmpty());
        assertEquals(36, properties.get("session_id").getAsString().length());
        assertEquals("app-user-1", properties.get("app_uid").getAsString());
        assertEquals("platform-user-1", properties.get("platform_uid").getAsString());
        assertEquals("app-user-1", LDTrack.getTrackInstance().getAppUserId());
    }

    @Test
    public void deleteAllDropsStoredEventsAndFlushUploadsAtOnce() throws Exception {
        LDTrack.track("login", props("deleted"));
        awaitStored();
        // deleteAll has to remove the event before its timed flush, so "deleted" never reaches the
        // server.
        LDTrack.deleteAll();
        MainLooper.idleUntil(() -> EventDatabase.getInstance().loadEvents(false) == null);

        LDTrack.track("login", props("flushed"));
        // flush uploads at once, without advancing the clock to the timed flush.
        LDTrack.getTrackInstance().flush();
        assertNotNull(awaitUpload("login", "flushed"));
        assertNull(received("login", "deleted"));
    }

    @Test
    public void remoteEventConfigIsRead() {
        for (String key : new String[]{"init_cp_sdk", "login", "pay_finished_pay_page", "app_crashed"}) {
            // Each key is read from the config the server sent at start-up; the key is passed as
            // the assertion message, so a failure names it.
            assertTrue(key, CoreHelper.getInstance().isEventNameValid(key));
        }
        assertFalse(CoreHelper.getInstance().isEventNameValid("not_configured"));
    }

    @Test
    public void crashIsRecordedAsAppCrashed() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in the game");
        });
        crashing.start();
        // join waits until the thread, and with it the uncaught-exception handling that runs on
        // it, has finished before the flush.
        crashing.join();
        LDTrack.getTrackInstance().flush();
        JsonObject properties = awaitUpload("app_crashed", "boom in the game");
        // The reason starts with the exception's class name, and the mark matched above shows that
        // the message text is included too.
        assertTrue(properties.get("app_crashed_reason").getAsString().startsWith("java.lang.IllegalStateException"));
    }

    @Test
    public void clickCarriesTheViewIdSetOnTheView() {
        ITrackData track = LDTrack.getTrackInstance();
        Button button = new Button(RuntimeEnvironment.getApplication());
        button.setText("menu");
        // The id set on the view, not any resource id, is what the click event reports as
        // element_id, and the button's text becomes element_content.
        track.setViewID(button, "hover_ball_menu");
        track.trackViewAppClick(button);
        track.flush();
        JsonObject properties = awaitUpload("app_click", "hover_ball_menu");
        assertEquals("hover_ball_menu", properties.get("element_id").getAsString());
        assertEquals("menu", properties.get("element_content").getAsString());
    }

    /** Event names the config lacks and events the interceptor vetoes are dropped; an expired session is renewed. */
    @Test
    public void unlistedNamesAndVetoedEventsAreDroppedAndAnExpiredSessionIsRenewed() throws Exception {
        ITrackData track = LDTrack.getTrackInstance();
        // The interceptor returns false, which drops the event, whenever the properties hold a
        // veto key.
        track.setTrackEventInterceptor((name, properties) -> !properties.has("veto"));
        try {
            LDTrack.track("login", props("before renewal"));
            awaitStored();
            // Passing a time 31 minutes ahead as now makes the current session count as expired,
            // so the next event gets a new session id.
            SessionManager.getInstance().renewIfExpired(System.currentTimeMillis() + Duration.ofMinutes(31).toMillis());
            LDTrack.track("login", props("after renewal"));
            LDTrack.track("login", props("vetoed").put("veto", true));
            LDTrack.track("not_configured", props("not in the config"));
            track.flush();

            JsonObject after = awaitUpload("login", "after renewal");
            assertNotEquals(received("login", "before renewal").get("session_id"), after.get("session_id"));
            assertNull(received("login", "vetoed"));
            assertNull(received("not_configured", "not in the config"));
        } finally {
            // Every test here shares the SDK, so the interceptor is cleared whatever the outcome
            // of the test.
            track.setTrackEventInterceptor(null);
        }
    }
}
