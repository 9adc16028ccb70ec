/*
 * Polls a condition and, between checks, runs the tasks queued on Robolectric's paused main
 * looper; it throws AssertionError after ten seconds.
 */
package com.jzru;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Test helper: runs the paused main looper until a condition holds. */
public final class MainLooper {

    private MainLooper() {
    }

    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause gives other threads time to post their results to the main looper
                // before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
