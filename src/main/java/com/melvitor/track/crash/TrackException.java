/*
 * Checked exception that carries only a message, passed to the superclass.
 */
package com.melvitor.track.crash;

/**
 * Track SDK Exception
 */
public final class TrackException extends Exception {

    public TrackException(String message) {
        super(message);
    }
}
