/*
 * Routes push-service events to a per-channel IPushServiceDelegate. The delegate is created by
 * class name through LdMgUtil and cached per PushMode. Each public method first resolves the
 * delegate and forwards the event only if one exists, so events for an unloadable channel are
 * dropped after a log line. Any of these methods can come first, because whichever runs first
 * creates the delegate.
 */
package com.melvitor.sdk.plugin.push;

import android.content.Context;

import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LdMgUtil;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Service 到渠道实现层的稳定回调入口。
 * <p>
 * Service 只负责接收系统事件并根据渠道做分发，
 * 具体消息处理逻辑由各渠道的回调处理器实现。
 */
public final class LDPushServiceDelegate {

    /**
     * 缓存渠道回调处理器，避免每次回调都重复反射实例化。
     */
    private static final Map<PushMode, IPushServiceDelegate> DELEGATE_CACHE =
            new EnumMap<>(PushMode.class);

    private LDPushServiceDelegate() {
    }

    /**
     * 处理 Service.onCreate。
     */
    public static void onServiceCreate(Context context, PushMode channel) {
        IPushServiceDelegate delegate = getOrCreate(channel);
        // A null delegate means the channel's class could not be loaded, so the event is dropped
        // here.
        if (delegate == null) {
            return;
        }
        delegate.handleServiceCreate(context);
    }

    /**
     * 处理 onNewToken 回调。
     */
    public static void onNewToken(PushMode channel, String token) {
        IPushServiceDelegate delegate = getOrCreate(channel);
        if (delegate == null) {
            return;
        }
        delegate.handleNewToken(token);
    }

    /**
     * 处理 onMessageReceived 回调。
     *
     * @param remoteMessage 渠道原始消息对象
     */
    public static void onMessageReceived(Context context, PushMode channel, Object remoteMessage) {
        IPushServiceDelegate delegate = getOrCreate(channel);
        if (delegate == null) {
            return;
        }
        delegate.handleMessageReceived(context, remoteMessage);
    }

    /**
     * 处理 onDeletedMessages 回调。
     */
    public static void onDeletedMessages(PushMode channel) {
        IPushServiceDelegate delegate = getOrCreate(channel);
        if (delegate == null) {
            return;
        }
        delegate.handleDeletedMessages();
    }

    /**
     * 处理 onError 回调。
     */
    public static void onError(PushMode channel, List<?> errors) {
        IPushServiceDelegate delegate = getOrCreate(channel);
        if (delegate == null) {
            return;
        }
        delegate.handleError(errors);
    }

    /**
     * Synchronized because the EnumMap is not thread-safe; the check and the put happen together,
     * so each channel ends up with at most one cached delegate.
     */
    private static synchronized IPushServiceDelegate getOrCreate(PushMode channel) {
        IPushServiceDelegate cached = DELEGATE_CACHE.get(channel);
        if (cached != null) {
            return cached;
        }

        Object instance = LdMgUtil.getInstance().getClassInstance(channel.getDelegateCls());
        // A null result or an object of the wrong type is never cached, so every later event for
        // that channel repeats the reflection attempt and logs again.
        if (instance instanceof IPushServiceDelegate) {
            IPushServiceDelegate delegate = (IPushServiceDelegate) instance;
            DELEGATE_CACHE.put(channel, delegate);
            return delegate;
        }

        LDLog.e("LD_PUSH",
                "LDPushServiceDelegate -> unsupported delegate : "
                        + channel.getDelegateCls());
        return null;
    }
}
