/*
 * Adapts an LDSp preferences file to KeyValueStore. Each method strips the store's name from the
 * incoming key and forwards the call to LDSp. TrackDataStore builds keys as name + key, so
 * removing the first match of the name gives back the caller's bare key as it is kept in the file.
 * The typed getters check contains first and return null for a missing key instead of the LDSp
 * default.
 */
package com.melvitor.track.data.store;

import android.content.Context;

import com.melvitor.sdk.util.LDSp;

/**
 * 基于 LDSp 的 KeyValueStore 存储实现
 */
public abstract class SharedPrefsStore implements KeyValueStore {

    private final LDSp sp;

    private final String spName;

    public SharedPrefsStore(Context context, String name) {

        sp = LDSp.getInstance(context, name, 0);
        this.spName = name;
    }

    @Override
    public final boolean contains(final String key) {
        // Example: with name "sp_track_data", the key "sp_track_datauid" is looked up as "uid".
        return sp.contains(key.replaceFirst(spName, ""));
    }

    @Override
    public final String getName() {
        return spName;
    }

    @Override
    public final void put(final String key, final String value) {

        sp.put(key.replaceFirst(spName, ""), value);
    }

    @Override
    public final void put(final String key, final boolean value) {
        sp.put(key.replaceFirst(spName, ""), value);
    }

    @Override
    public final void put(final String key, final int value) {
        sp.put(key.replaceFirst(spName, ""), value);
    }

    @Override
    public final void put(final String key, final float value) {
        sp.put(key.replaceFirst(spName, ""), value);
    }

    @Override
    public final void put(final String key, final long value) {
        sp.put(key.replaceFirst(spName, ""), value);
    }

    @Override
    public final String getString(final String key) {
        // Checking contains first makes a missing key return null rather than a typed default;
        // each getter below repeats this pattern.
        return sp.contains(key.replaceFirst(spName, "")) ?
                sp.getString(key.replaceFirst(spName, ""), null) : null;
    }

    @Override
    public final Boolean getBoolean(final String key) {
        return sp.contains(key.replaceFirst(spName, ""))
                ? sp.getBoolean(key.replaceFirst(spName, ""), false) : null;
    }

    @Override
    public final Integer getInt(final String key) {
        // Without the contains check, a missing key would read as 0 and could not be told apart
        // from a stored 0.
        return sp.contains(key.replaceFirst(spName, ""))
                ? sp.getInt(key.replaceFirst(spName, ""), 0) : null;
    }

    @Override
    public final Float getFloat(final String key) {
        return sp.contains(key.replaceFirst(spName, ""))
                ? sp.getFloat(key.replaceFirst(spName, ""), 0.0f) : null;
    }

    @Override
    public final Long getLong(final String key) {
        return sp.contains(key.replaceFirst(spName, ""))
                ? sp.getLong(key.replaceFirst(spName, ""), 0L) : null;
    }

    @Override
    public final void remove(final String key) {
        sp.remove(key.replaceFirst(spName, ""));
    }
}
