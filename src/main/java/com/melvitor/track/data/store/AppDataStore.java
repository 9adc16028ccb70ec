/*
 * Provides the single tracking-data store; init attaches one shared-preferences container named
 * "sp_track_data" and keeps all reads and writes on that container.
 */
package com.melvitor.track.data.store;

import android.content.Context;

/**
 * 埋点数据存储工具
 */
public final class AppDataStore extends TrackDataStore {

    public static AppDataStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AppDataStore() {
        super();
    }

    public void init(Context context) {
        primaryOnly = true;

        // This is an anonymous subclass because SharedPrefsStore is abstract. Calling init again
        // replaces the container of the same name.
        SharedPrefsStore store =
                new SharedPrefsStore(context,
                        "sp_track_data") {};
        addStore(store);
    }

    private static final class SingletonHolder {

        private static final AppDataStore INSTANCE = new AppDataStore();
    }
}
