/*
 * A single shared registry of analytics plugins that fans each event out to them. init resolves
 * each requested mode by creating a plugin from its class name once, caching it, then initializing
 * it; only plugins whose init returns without throwing join the dispatch list. Every event method
 * goes through forEachSafely, which calls the listed plugins in init order, so events sent before
 * init reach none.
 */
package com.melvitor.sdk.plugin.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LdMgUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class LDAnalytics {
    /**
     * Instances cached by mode, kept even when their init fails so a retry reuses the same object.
     */
    private final Map<AnalyticsMode, IAnalytics> plugins = new EnumMap<>(AnalyticsMode.class);
    /**
     * True only after a successful init; a failed init adds no entry, so a later init call retries
     * that mode.
     */
    private final Map<AnalyticsMode, Boolean> initStates = new EnumMap<>(AnalyticsMode.class);
    /**
     * Dispatch targets in init order; the contains check stops one instance being added twice.
     */
    private final List<IAnalytics> analyticsPlugins = new ArrayList<>();
    private static LDAnalytics instance;

    public static synchronized LDAnalytics getInstance() {
        if (instance == null) {
            instance = new LDAnalytics();
        }
        return instance;
    }

    private LDAnalytics() {
    }

    /**
     * 初始化数据分析插件
     */
    public synchronized void init(Context context, AnalyticsMode... modes) {
        // A null context or modes array is ignored; each plugin receives the application context
        // rather than the context passed in.
        if (context == null || modes == null) return;
        for (AnalyticsMode mode : modes) {
            initSingle(context.getApplicationContext(), mode);
        }
    }

    private void initSingle(Context context, AnalyticsMode mode) {
        if (mode == null) return;
        // 防重复初始化
        if (isInitialized(mode)) {
            LDLog.d("LDAnalytics already initialized: " + mode.getValue());
            return;
        }
        // 按需创建或获取
        IAnalytics plugin = getOrCreate(mode);
        if (plugin == null) {
            LDLog.e("LDAnalytics create plugin failed: " + mode.getValue());
            return;
        }
        try {
            plugin.init(context);
            if (!analyticsPlugins.contains(plugin)) {
                analyticsPlugins.add(plugin);
            }
            // Marked only after plugin.init returns; a throw skips both list registration and
            // marking.
            markInitialized(mode, true);
            LDLog.d("LDAnalytics init success: " + mode.getValue());
        } catch (Throwable t) {
            LDLog.e("LDAnalytics init failed: " + mode.getValue() + ":" + t);
        }
    }

    private IAnalytics getOrCreate(AnalyticsMode mode) {
        IAnalytics existing = plugins.get(mode);
        if (existing != null) return existing;
        String clsName = mode.getCls();
        if (TextUtils.isEmpty(clsName)) return null;
        Object inst = LdMgUtil.getInstance().getClassInstance(clsName);
        // Also rejects a null result, since instanceof is false for null.
        if (!(inst instanceof IAnalytics)) {
            LDLog.e("LDAnalytics invalid plugin class: " + clsName);
            return null;
        }
        IAnalytics plugin = (IAnalytics) inst;
        plugins.put(mode, plugin);
        return plugin;
    }

    private boolean isInitialized(AnalyticsMode mode) {
        Boolean ok = initStates.get(mode);
        return ok != null && ok;
    }

    private void markInitialized(AnalyticsMode mode, boolean ok) {
        initStates.put(mode, ok);
    }

    /**
     * Synchronized on the same lock as init, so a dispatch never iterates the list while init adds
     * to it.
     */
    private synchronized void forEachSafely(AnalyticsAction action) {
        for (IAnalytics p : analyticsPlugins) {
            try {
                action.call(p);
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * 绑定用户id
     */
    public void onBindUserId(final String userId) {
        forEachSafely(new AnalyticsAction() {
            @Override
            public void call(IAnalytics p) throws Exception {
                p.onBindUserId(userId);
            }
        });
    }

    /**
     * 首次打开
     */
    public void onFirstOpen() {
        forEachSafely(new AnalyticsAction() {
            @Override
            public void call(IAnalytics p) throws Exception {
                p.onFirstOpen();
            }
        });
    }

    /**
     * 支付完成
     */
    public void onPayEnd(final String orderId, final Double amount, final String currency, final Exception e) {
        forEachSafely(new AnalyticsAction() {
            @Override
            public void call(IAnalytics p) throws Exception {
                p.onPayEnd(orderId, amount, currency, e);
            }
        });
    }

    /**
     * 自定义事件
     */
    public void trackEvent(final String event, final Map<String, Object> extras) {
        forEachSafely(new AnalyticsAction() {
            @Override
            public void call(IAnalytics p) throws Exception {
                p.onCustomEvent(event, extras);
            }
        });
    }

    /**
     * Lets each event method pass its plugin call as a callback that may throw checked exceptions.
     */
    private interface AnalyticsAction {
        void call(IAnalytics p) throws Exception;
    }
}
