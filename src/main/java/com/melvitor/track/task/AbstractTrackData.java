/*
 * Base for the tracking API. Its constructor copies the supplied config or builds a default,
 * starts a background thread running a task executor, and installs crash reporting. It then fills
 * zero settings with defaults and hooks activity lifecycle callbacks so that an ActivityTracker
 * receives activity events. The constructor casts this to TrackApiImpl, so setup only completes
 * for TrackApiImpl objects. The config is a static field, so getConfig returns the settings of the
 * most recently constructed instance. Any throwable during setup is logged and leaves the object
 * partly initialized.
 */
package com.melvitor.track.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.LDTrackConfig;
import com.melvitor.track.core.ActivityLifecycleListener;
import com.melvitor.track.core.ActivityTracker;
import com.melvitor.track.core.AutoTrackManager;
import com.melvitor.track.crash.CrashReporter;
import com.melvitor.track.event.TrackConfig;
import com.melvitor.track.utils.ActivityMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

abstract class AbstractTrackData implements ITrackData {

    /**
     * A static map shared by all instances, keyed by Context.
     */
    protected static final Map<Context, TrackApiImpl> instances = new ConcurrentHashMap<Context, TrackApiImpl>();

    protected final Object lock = new Object();

    // 上下文环境
    protected TrackConfig trackEnv;

    // 配置信息
    protected static LDTrackConfig config;

    // 任务队列
    protected TaskQueue taskQueue;

    // 任务队列执行者
    protected TaskExecutor queueWorker;

    protected boolean hasUserConfig;

    protected boolean sdkDisabled;

    protected AutoTrackManager autoTrack;

    /**
     * Performs no setup, so the fields stay null or false.
     */
    protected AbstractTrackData() {
    }

    public AbstractTrackData(Context context, LDTrackConfig trackConfig) {
        trackEnv = new TrackConfig();
        trackEnv.context = context;
        try {

            // A null trackConfig gets the default config below.
            config = trackConfig != null ? trackConfig.clone() : null;

            this.taskQueue = TaskQueue.getInstance();

            queueWorker = new TaskExecutor();

            // Each construction starts another thread running a new TaskExecutor alongside the
            // TaskQueue from getInstance.
            Thread taskQueueThread = new Thread(queueWorker, "LD.TaskQueueThread");
            taskQueueThread.start();

            //注册 crash reporter
            CrashReporter.install();

            // Reached with null when no config was given, or clone returned null.
            if (config == null) {
                hasUserConfig = false;
                config = new LDTrackConfig();
            } else {
                hasUserConfig = true;
            }

            CrashReporter.enableReporting();

            // Zero counts as unset. Interval 0 becomes 3000, bulk size 0 becomes 100, and cache
            // size 0 becomes 32 * 1024 * 1024 = 33554432.
            if (config.mFlushInterval == 0) {
                // 设置默认的定时刷新时间间隔：3s
                config.setFlushInterval(3000);
            }
            if (config.mFlushBulkSize == 0) {
                config.setFlushBulkSize(100);
            }
            if (config.mMaxCacheSize == 0L) {
                config.setMaxCacheSize(32 * 1024L * 1024L);
            }

            trackEnv.settings = config;

            autoTrack = new AutoTrackManager((TrackApiImpl) this, trackEnv);

            TrackApiImpl trackApi = (TrackApiImpl) this;
            try {
                // The cast throws if the application context is not an Application; the outer
                // catch logs it and skips the lifecycle hookup.
                Application application = (Application) context.getApplicationContext();
                ActivityLifecycleListener.getInstance().register(ActivityMonitor.getInstance());
                ActivityMonitor.getInstance().addTracker(new ActivityTracker(trackApi));
                ActivityMonitor activityMonitor = ActivityMonitor.getInstance();
                try {
                    // 初始化时上下文已是 Activity，则补发其启动回调
                    if (context instanceof Activity) {
                        activityMonitor.onActivityStarted((Activity) context);
                    }
                } catch (Exception e) {
                    LDLog.e(e);
                }
                // Registered last, so the replayed start above reaches the monitor directly,
                // before regular callbacks begin.
                application.registerActivityLifecycleCallbacks(ActivityLifecycleListener.getInstance().getLifecycleCallbacks());
            } catch (Exception e) {
                LDLog.e(e);
            }
        } catch (Throwable e) {
            LDLog.e(e.getMessage());
        }
    }

    public static LDTrackConfig getConfig() {
        return config;
    }
}
