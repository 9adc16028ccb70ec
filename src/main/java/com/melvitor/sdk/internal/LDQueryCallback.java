package com.melvitor.sdk.internal;

/**
 * A result callback.
 */
public interface LDQueryCallback<T> extends LDCallback<T> {
}
