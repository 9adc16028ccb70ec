/*
 * Routes string reads and writes to an ordered list of key-value containers, prefixing each key
 * with a container's name. addStore puts the newest container first and makes it primary. With
 * primaryOnly set, put, get and remove touch only that container. Otherwise, writes clear the key
 * from every other container, and reads move a value found in an older container into the primary
 * one. A 10-entry LRU memory cache sits in front, keyed by the primary's prefix, and one fair lock
 * serializes every public operation except addStore.
 */
package com.melvitor.track.data.store;

import android.text.TextUtils;
import android.util.LruCache;

import com.melvitor.sdk.util.LDLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据存储仓库，存取 KeyValue 存储
 */
public abstract class TrackDataStore {

    // 是否仅使用首选存储容器
    protected boolean primaryOnly = true;

    // 首选存储容器
    private KeyValueStore primaryStore;

    // key前缀
    private String keyPrefix;

    /**
     * Ordered newest first; after any addStore, index 0 holds the primary store.
     */
    private final List<KeyValueStore> stores = new ArrayList<>();

    private final MemoryCache memoryCache = new MemoryCache();

    private final Lock lock = new ReentrantLock(true);

    /**
     * Names seen so far, used to detect a re-added store. Entries are only added, never removed.
     */
    private final Set<String> registeredStoreNames = new HashSet<>();

    protected TrackDataStore() {
    }

    /**
     * 添加数据仓库容器
     *
     * @param store 数据仓库容器
     */
    public final void addStore(final SharedPrefsStore store) {
        String storeName = store.getName();
        if (TextUtils.isEmpty(storeName)) {
            LDLog.e("PluginType is null");
            return;
        }
        // A store whose name is already registered replaces the first entry of that name. The loop
        // breaks right after remove, so the list's iterator is not advanced after it was modified.
        // In both branches the new store goes to the front and becomes primary.
        if (registeredStoreNames.contains(storeName)) {
            // 删除已经存在的
            for (KeyValueStore s : stores) {
                if (TextUtils.equals(storeName, s.getName())) {
                    stores.remove(s);
                    break;
                }
            }
            // 添加最新的
            stores.add(0, store);
            primaryStore = store;
            keyPrefix = store.getName();
        } else {
            registeredStoreNames.add(storeName);
            // 添加最新的
            stores.add(0, store);
            primaryStore = store;
            keyPrefix = store.getName();
        }

    }

    /**
     * 存储
     *
     * @param value 存储值
     */
    public final void put(final String key, final String value) {
        lock.lock();
        try {
            if (primaryOnly) {
                KeyValueStore targetStore = primaryStore;
                // Example: key "uid" on store "sp_track_data" becomes "sp_track_datauid", which
                // SharedPrefsStore strips back to "uid". This branch does not touch the memory
                // cache.
                String targetKey = targetStore.getName() + key;
                targetStore.put(targetKey, value);
            } else if (value == null) {
                for (KeyValueStore s : stores) {
                    String k = s.getName() + key;
                    s.remove(k);
                }
                memoryCache.remove(key);
            } else {
                // Older containers lose their copy, so a later get cannot bring back a stale value
                // from them.
                for (KeyValueStore s : stores) {
                    if (s != primaryStore) {
                        String k = s.getName() + key;
                        s.remove(k);
                    }
                }
                primaryStore.put(keyPrefix + key, value);
                memoryCache.put(key, value);
            }
        } catch (final Exception e) {
            LDLog.e("save data fail：" + e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 获取值
     *
     * @param key 键
     * @return key 对应的值
     */
    public final String get(final String key, String defaultValue) {
        lock.lock();
        try {
            // A cache hit skips the containers. Only the non-primaryOnly paths fill the cache.
            String result = (String)memoryCache.get(key);
            if (result != null) {
                return result;
            }

            if (primaryOnly) {
                KeyValueStore targetStore = primaryStore;
                String targetKey = targetStore.getName() + key;
                result = targetStore.getString(targetKey);
                return result != null ? result : defaultValue;
            }

            // Searches containers newest first. The first non-empty value found in an older
            // container is moved into the primary and cached. If no container has a non-empty
            // value, result keeps the last container's read, so an empty string can be returned
            // instead of defaultValue.
            for (KeyValueStore s : stores) {
                String k = s.getName() + key;
                // 从旧 store 中取值
                result = s.getString(k);
                if (!TextUtils.isEmpty(result)) {
                    if (s != primaryStore) {
                        s.remove(k);
                        primaryStore.put(keyPrefix + key, result);
                    }
                    memoryCache.put(key, result);
                    break;
                }
            }
            return result != null ? result : defaultValue;
        } catch (final Exception e) {
            LDLog.i("get data failed,key = " + key + " ，" + e);
            return defaultValue;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 清除特定 key 的存储值
     *
     * @param key 需要清除的存储的 key
     */
    public final void remove(final String key) {
        lock.lock();
        try {
            if (primaryOnly) {
                KeyValueStore targetStore = primaryStore;
                String targetKey = targetStore.getName() + key;
                targetStore.remove(targetKey);
            } else {
                for (KeyValueStore s : stores) {
                    String finalKey = s.getName() + key;
                    s.remove(finalKey);
                }
            }
            // The cache entry is dropped in both modes, so a later get cannot return the removed
            // value.
            memoryCache.remove(key);
        } catch (final Exception e) {
            LDLog.i("remove failed,key = " + key + " ，" + e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 升级存储，遍历相邻的存储容器
     */
    public final void upgrade() {
        lock.lock();
        try {
            for (int index = stores.size() - 1; index >= 0; --index) {
                KeyValueStore store = stores.get(index);
                int lastIndex = index - 1;
                if (lastIndex >= 0) {
                    KeyValueStore lastStore = stores.get(lastIndex);
                }
            }
        } catch (Exception e) {
            LDLog.i("upgrade failed ：" + e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 判断存储是否存在
     *
     * @param key key
     * @return boolean
     */
    public final boolean exists(final String key) {
        lock.lock();
        try {
            // Checks every container, not only the primary, whatever primaryOnly is. An empty or
            // null key counts as absent, and a container that throws also leads to false.
            if (TextUtils.isEmpty(key)) {
                return false;
            }

            for (KeyValueStore store : stores) {
                if (store.contains(store.getName() + key)) {
                    return true;
                }
            }
        } catch (final Exception e) {
            LDLog.i("isExists failed，key = " + key + " , " + e);
        } finally {
            lock.unlock();
        }
        return false;
    }

    /**
     * An inner class so it reads the outer keyPrefix. Adding a new primary changes the prefix,
     * which leaves earlier entries unreachable until LRU eviction rather than deleting them.
     */
    private final class MemoryCache {

        private LruCache<String, Object> cache = new LruCache<>(10);

        final Object get(String key) {
            return cache.get(keyPrefix + key);
        }

        final void put(String key, Object value) {
            cache.put(keyPrefix + key, value);
        }

        final void remove(String key) {
            cache.remove(keyPrefix + key);
        }
    }
}
