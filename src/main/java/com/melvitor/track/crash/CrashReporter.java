/*
 * Records an app-crash event when an uncaught exception reaches the process-wide handler. It then
 * runs the registered callbacks and passes the exception to the default handler that existed
 * before. install or start must be called so the constructor can capture that earlier handler and
 * put this one in its place. Reporting is a separate static flag: with it off, only the callbacks
 * and the handoff happen.
 */
package com.melvitor.track.crash;

import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.event.EventBuilder;
import com.melvitor.track.event.TrackEventType;
import com.melvitor.track.task.CoreHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Default uncaught exception handler that tracks an app crash event,
 * notifies the registered callbacks and then passes the exception on.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Default handler captured when the single instance was built; when it is null the process is
     * killed directly instead.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static boolean enabled = false;
    private static CrashReporter instance;
    private static final ArrayList<CrashCallback> callbacks = new ArrayList<>();

    private CrashReporter() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Only the first call builds the instance, so the earlier handler is captured once and repeat
     * calls leave the chain unchanged.
     */
    public static synchronized void install() {
        if (instance == null) {
            instance = new CrashReporter();
        }
    }

    /**
     * Null and already-present callbacks (by equals) are ignored, so a callback added twice runs
     * once per crash.
     */
    public static void addCallback(CrashCallback cb) {
        if (cb != null && !callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    public static void enableReporting() {
        enabled = true;
    }

    /**
     * Installs the handler if need be and turns crash tracking on.
     */
    public static void start() {
        install();
        enableReporting();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            if (enabled) {
                try {
                    final JSONObject properties = new JSONObject();
                    try {
                        final StringWriter errors = new StringWriter();
                        final PrintWriter pw = new PrintWriter(errors);
                        // Writes the full trace of e, then each cause's own trace in turn, into
                        // one string stored as app_crashed_reason.
                        e.printStackTrace(pw);
                        Throwable cause = e.getCause();
                        while (cause != null) {
                            cause.printStackTrace(pw);
                            cause = cause.getCause();
                        }
                        pw.close();
                        final String allStackTraces = errors.toString();
                        properties.put("app_crashed_reason", allStackTraces);
                    } catch (Exception ex) {
                        LDLog.e(ex);
                    }
                    // Tracked even if the stack text could not be built, in which case the
                    // properties may be empty.
                    CoreHelper.getInstance().trackEvent(new EventBuilder()
                            .setEventName(TrackEventType.APP_CRASHED.getEventName())
                            .setProperties(properties));

                    // Short pause after tracking the crash event
                    try {
                        // Waits 400 ms after tracking, before the callbacks run and the exception
                        // is passed on.
                        Thread.sleep(400);
                    } catch (InterruptedException e2) {
                        LDLog.e(e2);
                    }
                } catch (Exception ex) {
                    LDLog.e(ex);
                }
            }
            // Callbacks run whether or not reporting is enabled; one that throws is logged and the
            // rest still run.
            for (CrashCallback callback : callbacks) {
                try {
                    callback.onCrash();
                } catch (Exception ex) {
                    LDLog.e(ex);
                }
            }

            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, e);
            } else {
                // With no earlier handler, the process is killed and the VM exits with status 10.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        } catch (Exception ex) {
            // Ignored
        }
    }

    public interface CrashCallback {
        void onCrash();
    }
}
