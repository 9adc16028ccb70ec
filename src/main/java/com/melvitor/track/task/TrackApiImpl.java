package com.melvitor.track.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvitor.sdk.protocol.LDProtocolManager;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.LDTrackConfig;
import com.melvitor.track.core.AutoTrackManager;
import com.melvitor.track.crash.CrashReporter;
import com.melvitor.track.event.EventBuilder;
import com.melvitor.track.utils.JSONUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * LD Track API, 通过该类可以进行 Track
 */

public class TrackApiImpl extends AbstractTrackData {

    TrackApiImpl() {
    }

    private TrackApiImpl(final Context context, final LDTrackConfig config) {
        super(context, config);
    }


    /**
     * 返回 TrackApiImpl 的实例
     *
     * @param context App 的 Context
     * @return TrackApiImpl
     */
    public static TrackApiImpl getInstance(final Context context) {
        // Never returns null and never creates an instance. A null context, no instance registered
        // for this application context, or any exception all give a new EmptyTrackData. Only init
        // registers instances.
        try {
            if (null == context) {
                return new EmptyTrackData();
            }

            // Keyed by the application context, so an Activity and its Application find the same
            // instance.
            final Context appContext = context.getApplicationContext();
            TrackApiImpl trackApi = instances.get(appContext);

            if (null == trackApi) {
                LDLog.i("The static method sharedInstance(context) should be called before calling sharedInstance()");
                trackApi = new EmptyTrackData();
            }

            return trackApi;
        } catch (Exception e) {
            LDLog.e(e);
            return new EmptyTrackData();
        }
    }

    /**
     * 初始化 SDK
     *
     * @param context App 的 Context
     * @param config  SDK 配置
     */
    public static void init(final Context context, final LDTrackConfig config) {
        // Never throws: null arguments and any later failure are only logged. Calling init again
        // for the same application context reuses the first instance, so the new config is
        // ignored.
        try {
            if (null == context || null == config) {
                throw new NullPointerException("Context\u3001TrackConfig can not be null");
            }
            // CrashReporter starts only when sdkDisabled is false on the instance.
            if (!getOrCreateInstance(context, config).sdkDisabled) {
                CrashReporter.start();
            }
        } catch (Exception e) {
            LDLog.e(e);
        }
    }

    /**
     * 按 Application Context 获取实例，不存在时创建
     */
    private static synchronized TrackApiImpl getOrCreateInstance(Context context, LDTrackConfig config) {
        if (null == context) {
            return new EmptyTrackData();
        }

        final Context appContext = context.getApplicationContext();
        TrackApiImpl trackApi = instances.get(appContext);
        if (null == trackApi) {
            trackApi = new TrackApiImpl(context, config);
            instances.put(appContext, trackApi);
        }
        return trackApi;
    }

    /**
     * get any created instance of TrackApiImpl
     *
     * @return Instance of TrackApiImpl
     */
    public static TrackApiImpl getAnyInstance() {
        // Returns the first instance the map yields. With several application contexts, which one
        // comes back depends on the map's iteration order. An empty map or any exception gives an
        // EmptyTrackData.
        try {
            if (instances.size() > 0) {
                for (TrackApiImpl trackApi : instances.values()) {
                    return trackApi;
                }
            }
            return new EmptyTrackData();
        } catch (Exception e) {
            LDLog.e(e);
            return new EmptyTrackData();
        }
    }

    /**
     * The same as getAnyInstance().
     */
    public static TrackApiImpl getInstance() {
        return getAnyInstance();
    }

    /**
     * 返回 SDK 版本号
     *
     * @return String SDK 版本号
     */
    public static String getVersion() {
        // Hard-coded, so it changes only when this line does.
        return "1.0.0";
    }




    /**
     * 获取 AutoTrackManager
     *
     * @return AutoTrackManager
     */
    public final AutoTrackManager getEventDispatcher() {
        return autoTrack;
    }


    /**
     * 获取本地缓存上限
     *
     * @return long 本地缓存的上限
     */
    @Override
    public long getMaxCacheSize() {
        return config.mMaxCacheSize;
    }

    /**
     * 设置本地缓存上限
     *
     * @param maxCacheSize 本地缓存的上限
     */
    @Override
    public void setMaxCacheSize(long maxCacheSize) {
        config.setMaxCacheSize(maxCacheSize);
    }

    /**
     * 会话超时时间，单位秒
     */
    public int getEventSessionTimeout() {
        return config.getEventSessionTimeout();
    }

    /**
     * 获取定时发送事件的间隔
     *
     * @return 定时发送事件的间隔
     */
    @Override
    public int getFlushInterval() {
        return config.mFlushInterval;
    }

    /**
     * 设置定时发送事件的间隔
     *
     * @param flushInterval 定时发送事件的间隔
     */
    @Override
    public void setFlushInterval(int flushInterval) {
        config.setFlushInterval(flushInterval);
    }

    /**
     * 获取批量发送事件的条数
     *
     * @return 批量发送事件的条数
     */
    @Override
    public int getFlushBulkSize() {
        return config.mFlushBulkSize;
    }

    /**
     * 设置批量发送事件的条数
     *
     * @param flushBulkSize 批量发送事件的条数
     */
    @Override
    public void setFlushBulkSize(int flushBulkSize) {
        // A negative size is only logged, not rejected; the value still reaches the config
        // unchanged.
        if (flushBulkSize < 0) {
            LDLog.i("The value of flushBulkSize is invalid");
        }
        config.setFlushBulkSize(flushBulkSize);
    }

    /**
     * 记录事件
     *
     * @param eventName  String 事件名称
     * @param properties JSONObject 事件属性
     */
    @Override
    public void track(final String eventName, final JSONObject properties) {
        // cloneJsonObject runs on the calling thread before enqueueing, so the queued task uses
        // what it returned at call time rather than reading the caller's object later. A failure
        // there drops the event and is only logged.
        try {
            final JSONObject cloneProperties = JSONUtils.cloneJsonObject(eventName, properties);
            taskQueue.enqueue(new Runnable() {
                @Override
                public void run() {
                    // Caught inside the task so a failing event is logged and does not escape into
                    // the executor's thread.
                    try {
                        autoTrack.dispatch(new EventBuilder().setEventName(eventName).setProperties(cloneProperties));
                    } catch (Exception e) {
                        LDLog.e(e);
                    }
                }
            });
        } catch (Exception e) {
            LDLog.e(e);
        }
    }

    /**
     * 记录事件
     *
     * @param eventName String 事件名称
     */
    @Override
    public void track(String eventName) {
        track(eventName, null);
    }


    /**
     * 提交进行中的事件数据，使所有的进行中的事件变为等待发送事件
     */
    @Override
    public void flush() {
        // Enqueued on taskQueue rather than run directly, so it follows any track calls queued
        // before it.
        taskQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    autoTrack.getDispatcher().flush();
                } catch (Exception e) {
                    LDLog.e(e);
                }
            }
        });
    }


    /**
     * 定时器调用 flush
     */
    @Override
    public void flushScheduled() {
        // Runs on the calling thread, not through taskQueue, so it is not ordered after pending
        // track tasks.
        try {
            this.autoTrack.getDispatcher().scheduleFlush();
        } catch (Exception e) {
            LDLog.e(e);
        }

    }


    /**
     * 设置 SDK 事件回调接口
     *
     * @param trackEventInterceptor {@link TrackEventInterceptor}
     */
    @Override
    public void setTrackEventInterceptor(TrackEventInterceptor trackEventInterceptor) {
        // Replaces any earlier interceptor; null is stored as given.
        trackEnv.eventInterceptor = trackEventInterceptor;
    }

    /**
     * 删除所有的事件数据
     */
    @Override
    public void deleteAll() {
        // Queued like track and flush, so it runs after tasks enqueued before it.
        taskQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                autoTrack.getDispatcher().deleteEvents();
            }
        });
    }


    /**
     * 登录
     *
     * @param userId 用户 ID
     */

    @Override
    public void login(String userId, String platformUserId) {
        // Holds lock so reading the current app user id and logging in cannot interleave with
        // another login or logout. A null or empty userId is ignored. The id already logged in is
        // also ignored, even when platformUserId differs.
        try {
            synchronized (lock) {
                String currentAppUid = autoTrack.getLoginIdManager().getAppUid();
                if (!TextUtils.isEmpty(userId)) {
                    if (!userId.equals(currentAppUid)) {
                        autoTrack.getLoginIdManager().updateLoginId(userId, platformUserId);
                    } else {
                        LDLog.i("LoginTrackManager-> appUserId already exist!");
                    }
                } else {
                    LDLog.i("LoginTrackManager-> appUserId is empty");
                }
            }
        } catch (Exception e) {
            LDLog.e(e);
        }
    }


    /**
     * 登出
     */
    @Override
    public void logout() {
        try {
            // Same lock as login, so a logout never lands between login's check and its call.
            synchronized (lock) {
                autoTrack.getLoginIdManager().deleteLoginId();
            }
        } catch (Exception e) {
            LDLog.e(e);
        }
    }

    /**
     * 平台用户
     *
     * @return str|""
     */
    @Override
    public String getPlatformUserId() {
        // Any exception gives an empty string rather than propagating.
        try {
            return autoTrack.getLoginIdManager().getPlatformUid();
        } catch (Exception e) {
            LDLog.e(e);
            return "";
        }
    }

    /**
     * get app user id
     *
     * @return string|""
     */
    @Override
    public String getAppUserId() {
        // Same fallback as getPlatformUserId: exceptions give an empty string.
        try {
            return autoTrack.getLoginIdManager().getAppUid();
        } catch (Exception e) {
            LDLog.e(e);
            return "";
        }
    }


    /**
     * 是否开启 AutoTrack
     */

    @Override
    public boolean isAutoTrackEnabled() {
        // Module calls are routed by the module name and method name strings, so these must match
        // what ld_module_autotrack exposes. A null result counts as false. A non-Boolean result
        // throws ClassCastException, which this method catches and turns into false.
        try {
            Object obj = LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "isAutoTrackEnabled");
            return null != obj && (Boolean) obj;
        } catch (Exception e) {
            LDLog.e(e);
            return false;
        }
    }


    /**
     * 以代码插入方式 Track Fragment
     */
    @Override
    public void trackFragmentAppViewScreen() {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "trackFragmentAppViewScreen");
    }


    /**
     * 当前 Fragment 是否启用 AppViewScreen 事件
     *
     * @return true 表示启用，false 表示禁用
     */
    @Override
    public boolean isTrackFragmentAppViewScreenEnabled() {
        // No try here: a non-Boolean result throws ClassCastException to the caller, while null
        // gives false.
        Object obj = LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "isTrackFragmentAppViewScreenEnabled");
        return null != obj && (Boolean) obj;
    }

    /**
     * 忽略某些 Activity
     * 这些 Activity 不会被 AutoTrack
     *
     * @param activitiesList 需要忽略的 Activity 列表
     */
    @Override
    public void ignoreAutoTrackActivities(List<Class<?>> activitiesList) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "ignoreAutoTrackActivities", activitiesList);
    }


    /**
     * 取消忽略某些 Activity
     * 这些 Activity 会被 AutoTrack
     *
     * @param activitiesList 需要取消忽略的 Activity 列表
     */
    @Override
    public void resumeAutoTrackActivities(List<Class<?>> activitiesList) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "resumeAutoTrackActivities", activitiesList);
    }

    /**
     * 忽略某个 Activity
     * 不会被 AutoTrack
     *
     * @param activity 需要忽略的 Activity
     */
    @Override
    public void ignoreAutoTrackActivity(Class<?> activity) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "ignoreAutoTrackActivity", activity);
    }


    /**
     * 取消忽略某个 Activity
     * 这个 Activity 会被 AutoTrack
     *
     * @param activity 需要取消忽略的 Activity
     */
    @Override
    public void resumeAutoTrackActivity(Class<?> activity) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "resumeAutoTrackActivity", activity);
    }

    /**
     * 允许某个 Fragment 被 AutoTrack
     *
     * @param fragment 需要被 AutoTrack 的 Fragment
     */
    @Override
    public void enableAutoTrackFragment(Class<?> fragment) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "enableAutoTrackFragment", fragment);
    }

    /**
     * 允许某些 Fragment 被 AutoTrack
     *
     * @param fragmentsList 需要被 AutoTrack 的 Fragment
     */
    @Override
    public void enableAutoTrackFragments(List<Class<?>> fragmentsList) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "enableAutoTrackFragments", fragmentsList);
    }


    @Override
    public boolean isActivityAutoTrackAppViewScreenIgnored(Class<?> activity) {
        // Null means not ignored; any other non-Boolean result throws ClassCastException to the
        // caller.
        Object result = LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "isActivityAutoTrackAppViewScreenIgnored", activity);
        return null != result && (Boolean) result;
    }


    /**
     * 返回某个 Fragment 是否被 AutoTrack
     *
     * @param fragment Fragment
     * @return true 表示被 AutoTrack，false 表示没有
     */
    @Override
    public boolean isFragmentAutoTrackAppViewScreen(Class<?> fragment) {
        Object obj = LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "isFragmentAutoTrackAppViewScreen", fragment);
        return null != obj && (Boolean) obj;
    }


    /**
     * 忽略某些 Fragment
     * 这些 Fragment 不会被 AutoTrack
     *
     * @param fragmentsList 需要忽略的 Fragment 列表
     */
    @Override
    public void ignoreAutoTrackFragments(List<Class<?>> fragmentsList) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "ignoreAutoTrackFragments", fragmentsList);
    }


    /**
     * 忽略某个 Fragment
     * 不会被 AutoTrack
     *
     * @param fragment 需要忽略的 Fragment
     */
    @Override
    public void ignoreAutoTrackFragment(Class<?> fragment) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "ignoreAutoTrackFragment", fragment);
    }


    /**
     * 取消忽略某些 Fragment
     * 这些 Fragment 会被 AutoTrack
     *
     * @param fragmentsList 需要取消忽略的 Fragment 列表
     */
    @Override
    public void resumeIgnoredAutoTrackFragments(List<Class<?>> fragmentsList) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "resumeIgnoredAutoTrackFragments", fragmentsList);
    }

    /**
     * 取消忽略某个 Fragment
     * 这个 Fragment 会被 AutoTrack
     *
     * @param fragment 需要取消忽略的 Fragment
     */
    @Override
    public void resumeIgnoredAutoTrackFragment(Class<?> fragment) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "resumeIgnoredAutoTrackFragment", fragment);
    }


    @Override
    public boolean isActivityAutoTrackAppClickIgnored(Class<?> activity) {
        // Same null-as-false rule as isActivityAutoTrackAppViewScreenIgnored.
        Object result = LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "isActivityAutoTrackAppClickIgnored", activity);
        return null != result && (Boolean) result;
    }


    /**
     * 为指定的 View 设置 ID
     *
     * @param view 需要设置的 View
     * @param id   ID 值
     */
    @Override
    public void setViewID(View view, String id) {
        // All three setViewID overloads send the same method name; only the runtime argument type
        // differs.
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "setViewID", view, id);
    }

    /**
     * 为指定的 Dialog 设置 ID
     *
     * @param dialog 需要设置的 Dialog
     * @param id     ID 值
     */
    @Override
    public void setViewID(Dialog dialog, String id) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "setViewID", dialog, id);
    }

    /**
     * 为指定的 Object 设置 ID
     *
     * @param viewOrDialog 需要设置的 View 或者 Dialog
     * @param id           ID 值
     */
    @Override
    public void setViewID(Object viewOrDialog, String id) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "setViewID", viewOrDialog, id);
    }


    /**
     * 为指定的 View 设置 Activity
     *
     * @param view 需要设置的 View
     * @param activity id 所在 Activity
     */
    @Override
    public void setViewActivity(View view, Activity activity) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "setViewActivity", view, activity);
    }


    /**
     * 为指定的 View 设置 Fragment 名称
     *
     * @param view 需要设置的 View
     * @param fragmentName id 所在 Fragment 名称
     */
    @Override
    public void setViewFragmentName(View view, String fragmentName) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "setViewFragmentName", view, fragmentName);
    }

    /**
     * 给指定的 View 忽略该元素的点击事件
     *
     * @param view 被忽略的 View
     */
    @Override
    public void ignoreView(View view) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "ignoreView", view);
    }


    /**
     * 给指定的 View 忽略该元素的点击事件
     *
     * @param view 被忽略的 View
     * @param ignore true 表示忽略元素点击事件，false 表示允许元素点击事件
     */
    @Override
    public void ignoreView(View view, boolean ignore) {
        // Uses the same method name as ignoreView(View); the extra Boolean argument is what tells
        // them apart.
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "ignoreView", view, ignore);
    }

    /**
     * 设置View中需要添加的属性
     *
     * @param view 需要添加属性的View
     * @param properties 属性
     */
    @Override
    public void setViewProperties(View view, JSONObject properties) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "setViewProperties", view, properties);
    }

    /**
     * 获取所有忽略元素类型的列表
     *
     * @return List of View type class
     */
    @Override
    public List<Class<?>> getIgnoredViewTypeList() {
        try {
            Object result = LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "getIgnoredViewTypeList");
            // Unchecked cast: the list's element types are not verified here. Any exception,
            // including a non-List result, returns null.
            return (List<Class<?>>) result;
        } catch (Exception e) {
            LDLog.e(e);
            return null;
        }
    }

    /**
     * 忽略某一种或者某几种元素的点击事件，以元素的类型来区分
     *
     * @param viewType View type class
     */
    @Override
    public void ignoreViewType(Class<?> viewType) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "ignoreViewType", viewType);
    }

    /**
     * 获取最后一次页面浏览的 screenName
     *
     * @return 最后一次页面浏览的 screenName
     */
    @Override
    public String getLastScreenName() {
        // A null result stays null; a non-String result throws ClassCastException to the caller.
        return (String) LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "getLastScreenName");
    }

    /**
     * App 退出或进到后台时清空 referrer
     */
    @Override
    public void clearReferrerWhenAppEnd() {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "clearReferrerWhenAppEnd");
    }

    /**
     * 清除 lastScreenName
     */
    @Override
    public void clearLastScreenName() {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "clearLastScreenName");
    }

    /**
     * 获取上一次 AppViewScreen 事件的属性
     */
    @Override
    public JSONObject getLastScreenTrackProperties() {
        // Same cast rule as getLastScreenName, with JSONObject.
        return (JSONObject) LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack", "getLastScreenTrackProperties");
    }

    /**
     * 记录 ViewPath 和 Properties 的 AppViewScreen 事件
     *
     * @param url ViewPath
     * @param properties 事件属性
     */
    @Override
    public void trackViewScreen(final String url, final JSONObject properties) {
        // All three trackViewScreen overloads send the same method name; the argument count and
        // types are what differ.
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack","trackViewScreen",url,properties);
    }

    /**
     * 以代码插入方式 Track Activity
     */
    @Override
    public void trackViewScreen(Activity activity) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack","trackViewScreen",activity);
    }

    /**
     * 以代码插入方式 Track Fragment
     */
    @Override
    public void trackViewScreen(Object fragment) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack","trackViewScreen",fragment);
    }

    /**
     * 主动触发某个 View 的 AppClick 事件
     *
     * @param view 被点击的 View
     */
    @Override
    public void trackViewAppClick(View view) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack","trackViewAppClick",view);
    }

    /**
     * 触发 View 的 AppClick 事件, 并添加事件属性
     *
     * @param view 被点击的 View
     * @param properties 为 AppClick 事件添加属性
     */
    @Override
    public void trackViewAppClick(View view, JSONObject properties) {
        LDProtocolManager.getInstance().invokeMethod("ld_module_autotrack","trackViewAppClick",view,properties);
    }

}
