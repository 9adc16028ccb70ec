/*
 * Holds tracking settings that are set through chained setters, each of which returns the same
 * instance. Three setters raise values below a floor to that floor, and the rest store what they
 * are given. getPublicProperties asks the registered provider on every call, and clone makes a
 * shallow copy that shares its lists and provider with the original.
 */
package com.melvitor.track;

import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.task.PropertiesProvider;

import java.util.List;

import org.json.JSONObject;

public class LDTrackConfig implements Cloneable {
    /**
     * 上报数据的时间间隔，最小 3000 毫秒
     */
    public int mFlushInterval;
    /**
     * 缓存的数据量达到该条数时上报数据，最小 100 条
     */
    public int mFlushBulkSize;
    /**
     * 缓存的日志最大占用空间，默认是32M
     */
    public long mMaxCacheSize = 32 * 1024 * 1024;

    /**
     * 会话超时时间
     */
    int mEventSessionTimeout;

    /**
     * 实时上报事件
     */
    List<String> mListInstantEvents;

    /**
     * 公共事件属性回调
     */
    PropertiesProvider mPublicPropertiesListener;

    /**
     * 忽略格式验证的事件
     */
    List<String> mIgnoreCheckEvents;

    public LDTrackConfig setFlushInterval(int flushInterval) {
        int minMills = 3 * 1000;
        // Clamps to a 3000 ms floor, so setFlushInterval(1000) stores 3000 and 5000 is kept as is.
        this.mFlushInterval = Math.max(minMills, flushInterval);
        return this;
    }

    public LDTrackConfig setFlushBulkSize(int flushBulkSize) {
        // setFlushBulkSize(50) stores 100, and any value of 100 or more, such as 250, is kept.
        this.mFlushBulkSize = Math.max(100, flushBulkSize);
        return this;
    }

    public int getFlushBulkSize() {
        return mFlushBulkSize;
    }

    /**
     * 最少占用的空间
     *
     * @param size byte
     */
    public LDTrackConfig setMaxCacheSize(long size) {
        // The floor is 16 MiB (16777216 bytes), half the 32 MiB default, so a request for 8 MiB is
        // raised to 16 MiB.
        this.mMaxCacheSize = Math.max(16 * 1024 * 1024L, size);
        return this;
    }

    public LDTrackConfig setEventSessionTimeout(int eventSessionTimeout) {
        this.mEventSessionTimeout = eventSessionTimeout;
        return this;
    }

    public int getEventSessionTimeout() {
        return mEventSessionTimeout;
    }

    public LDTrackConfig setInstantEvents(List<String> instantEvents) {
        this.mListInstantEvents = instantEvents;
        return this;
    }

    public List<String> getInstantEvents() {
        return mListInstantEvents;
    }

    /**
     * 忽略检查的事件
     *
     * @param names eventName列表
     */
    public LDTrackConfig setIgnoreCheckEvents(List<String> names) {
        mIgnoreCheckEvents = names;
        return this;
    }

    public List<String> getIgnoreCheckEvents() {
        return mIgnoreCheckEvents;
    }

    public LDTrackConfig registerPublicProperties(PropertiesProvider provider) {
        this.mPublicPropertiesListener = provider;
        return this;
    }

    /**
     * 获取公共事件属性
     */
    public JSONObject getPublicProperties() {
        // Returns the provider's object, or null when no provider is registered or when
        // getProperties throws, in which case the exception is only logged.
        try {
            if (mPublicPropertiesListener != null) {
                return mPublicPropertiesListener.getProperties();
            }
        } catch (Exception e) {
            LDLog.e(e);
        }
        return null;
    }


    @Override
    public LDTrackConfig clone() {
        try {
            // Object.clone copies fields shallowly, so both instances point to the same lists and
            // provider. If cloning fails, this same instance is returned after logging.
            return (LDTrackConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            LDLog.e(e);
        }
        return this;
    }

}
