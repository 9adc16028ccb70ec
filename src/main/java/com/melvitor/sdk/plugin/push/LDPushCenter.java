/*
 * Starts push channels and keeps their tokens. init walks the requested modes, builds or reuses
 * one IPush per PushMode through LDPushFactory, and runs its init. The callback records success in
 * INIT_CACHE and hands a valid token to dispatchNewToken, which stores it in TOKEN_CACHE and in
 * shared preferences under a per-channel key. getPushToken reads memory first, then preferences,
 * for the mode LDSdk reports as current. release clears the three maps and the stored context, but
 * leaves persisted tokens in place.
 */
package com.melvitor.sdk.plugin.push;

import android.content.Context;
import android.text.TextUtils;

import com.melvitor.sdk.LDConst;
import com.melvitor.sdk.LDSdk;
import com.melvitor.sdk.internal.LDCallback;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LDSp;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * LD SDK - 推送 Push
 * <p>
 * 推送token获取
 */
public final class LDPushCenter {
    private static final String PUSH_TOKEN_SP_KEY_PREFIX = "ld_push_token_";
    /**
     * Set by init and cleared by release; when it is null, getSafeContext falls back to
     * LDSdk.getApp().
     */
    private static volatile Context appContext;

    /**
     * 渠道实例缓存：每个 PushMode 只创建一次插件实例
     */
    private static final Map<PushMode, IPush> PUSH_CACHE =
            new EnumMap<>(PushMode.class);

    /**
     * 渠道初始化标记
     */
    private static final Map<PushMode, Boolean> INIT_CACHE =
            new EnumMap<>(PushMode.class);

    /**
     * 记录各渠道最新 token，供业务侧读取。
     */
    private static final Map<PushMode, String> TOKEN_CACHE = new ConcurrentHashMap<>();

    private LDPushCenter() {
    }

    /**
     * 获取 / 创建渠道实例（单例复用）
     */
    private static synchronized IPush getOrCreate(PushMode mode) {
        // EnumMap is not thread-safe, so PUSH_CACHE and INIT_CACHE are only touched inside
        // synchronized methods.
        IPush impl = PUSH_CACHE.get(mode);
        // The first call for a mode builds a proxy, and later calls return that same instance, so
        // a retried init reuses it.
        if (impl == null) {
            impl = LDPushFactory.build(mode);
            PUSH_CACHE.put(mode, impl);
        }
        return impl;
    }

    /**
     * 查询初始化状态
     */
    private static synchronized boolean isInitialized(PushMode mode) {
        Boolean state = INIT_CACHE.get(mode);
        // A missing entry (never initialized, or after release) reads as false, and so does a
        // stored false from a failed init, so init may run again for that mode.
        return state != null && state;
    }

    /**
     * 更新初始化状态
     */
    private static synchronized void markInitialized(PushMode mode, boolean success) {
        INIT_CACHE.put(mode, success);
    }

    /**
     * 渠道初始化
     * <p>
     * 调用示例：
     * <pre>
     * LDPushCenter.init(context, PushMode.FIREBASE);
     * </pre>
     */
    public static void init(Context context, PushMode... modes) {
        // Stored before the loop so token persistence triggered from init callbacks has a context
        // to write with.
        appContext = context.getApplicationContext();
        for (PushMode mode : modes) {
            // NONE has no implementation class, so it is skipped rather than built.
            if (mode == PushMode.NONE) {
                LDLog.d("LD_PUSH", "LDPushCenter -> skip init : " +
                        mode.getValue());
                continue;
            }
            initSingle(context, mode);
        }
    }

    /**
     * 单个渠道执行核心初始化逻辑
     */
    private static void initSingle(Context context, final PushMode mode) {
        IPush push = getOrCreate(mode);

        // Only a completed, successful init blocks a repeat; the flag is written inside the
        // callback, not here.
        if (isInitialized(mode)) {
            LDLog.e("LD_PUSH",
                    "LDPushCenter -> already initialized : " + mode.getValue());
            return;
        }

        push.init(context.getApplicationContext(), new LDCallback<String>() {
            @Override
            public void done(String token, LDException error) {
                // Both parts are required: for example, a null error with an empty token counts as
                // failure, so nothing is cached or persisted.
                final boolean success = error == null && !TextUtils.isEmpty(token);

                markInitialized(mode, success);

                if (success) {
                    LDLog.d("LD_PUSH",
                            "LDPushCenter -> init success : " + mode.getValue());
                    dispatchNewToken(mode, token);
                } else {
                    LDLog.e("LD_PUSH",
                            "LDPushCenter -> init failed : " + mode.getValue() + ", error=" + error);
                }
            }
        });
    }

    /**
     * 获取当前PushMode 的消息令牌
     *
     * @return 消息令牌，未获取到时为 null
     */
    public static String  getPushToken() {
        PushMode currentPushMode = LDSdk.getCurrentPushMode();
        LDLog.e("LD_PUSH",
                "LDPushCenter -> start getPushToken : " + currentPushMode.getValue());
        if (currentPushMode == PushMode.NONE) {
            return null;
        }

        // The in-memory value wins; a preference hit is copied into TOKEN_CACHE so later calls
        // skip storage.
        String cachedToken = TOKEN_CACHE.get(currentPushMode);
        if (!TextUtils.isEmpty(cachedToken)) {
            return cachedToken;
        }
        String persistedToken = readPersistedToken(currentPushMode);
        if (!TextUtils.isEmpty(persistedToken)) {
            TOKEN_CACHE.put(currentPushMode, persistedToken);
            return persistedToken;
        }
        return null;
    }

    /**
     * 由 Service 侧或初始化回调分发 token。
     */
    public static void dispatchNewToken(PushMode mode, String token) {
        // Ignoring null modes and empty tokens keeps an empty value from overwriting a stored
        // token.
        if (mode == null || TextUtils.isEmpty(token)) {
            return;
        }
        TOKEN_CACHE.put(mode, token);
        // Persisting lets getPushToken answer after a process restart, before the channel reports
        // a token again.
        persistToken(mode, token);
        LDLog.d("LD_PUSH",
                "LDPushCenter -> dispatchNewToken channel=" + mode + ", token=" + token);
    }

    /**
     * 读取本地化存储的token
     */
    private static String readPersistedToken(PushMode type) {
        final Context context = getSafeContext();
        // Without any context the token stays only in memory; nothing is read.
        if (context == null) {
            LDLog.e("LD_PUSH",
                    "LDPushCenter -> skip read token, SDK not initialized");
            return null;
        }
        String token = getPreference(context).getString(getPushTokenKey(type), null);
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return token;
    }


    /**
     * 存储token
     */
    private static void persistToken(PushMode type, String token) {
        final Context context = getSafeContext();
        if (context == null) {
            LDLog.e("LD_PUSH",
                    "LDPushCenter -> skip persist token, SDK not initialized");
            return;
        }
        getPreference(context).put(getPushTokenKey(type), token);
    }

    /**
     * Any exception from LDSdk.getApp() becomes null, and callers treat that as "skip storage".
     */
    private static Context getSafeContext() {
        if (appContext != null) {
            return appContext;
        }
        try {
            return LDSdk.getApp();
        } catch (Exception ignored) {
            return null;
        }
    }

    private static LDSp getPreference(Context context) {
        return LDSp.getInstance(context, LDConst.SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * For example, FIREBASE maps to the key "ld_push_token_FIREBASE", so channels never share a
     * token.
     */
    private static String getPushTokenKey(PushMode type) {
        // 按渠道隔离token
        return PUSH_TOKEN_SP_KEY_PREFIX + type.getValue();
    }

    /**
     * 清空渠道实例、初始化状态与 token 缓存
     */
    public static synchronized void release() {
        // Persisted tokens survive this; getPushToken can still read them if LDSdk.getApp()
        // supplies a context. LDPushServiceDelegate's cache is not touched.
        PUSH_CACHE.clear();
        INIT_CACHE.clear();
        TOKEN_CACHE.clear();
        appContext = null;
    }

}
