package com.melvitor.sdk.internal;

/**
 * A result callback. Screens may also implement the untyped form, which hands on to the typed one.
 */
public interface LDQueryCallback<T> extends LDCallback<T> {

    @SuppressWarnings("unchecked")
    default void done(Object result, Object e) {
        done((T) result, (LDException) e);
    }
}
