/*
 * Contract for a named key-value container that TrackDataStore drives, passing keys already
 * prefixed with getName(). The boxed getter types let an implementation report a missing key as
 * null.
 */
package com.melvitor.track.data.store;

public interface KeyValueStore {

    boolean contains(String key);

    String getName();

    void put(String key, String value);

    void put(String key, boolean value);

    void put(String key, int value);

    void put(String key, float value);

    void put(String key, long value);

    String getString(String key);

    Boolean getBoolean(String key);

    Integer getInt(String key);

    Float getFloat(String key);

    Long getLong(String key);

    void remove(String key);
}
