/*
 * Fetches the remote event configuration with a countdown timer. scheduleRefresh, running on the
 * TaskExecutor, replaces any running timer with one that requests the config through
 * TrackModelHolder on each tick. The first successful non-empty reply stops the timer and hands
 * the list to CoreHelper to apply and save. refreshConfig instead loads the current config through
 * CoreHelper.
 */
package com.melvitor.track.manager;

import android.os.CountDownTimer;

import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.LDEventConfig;
import com.melvitor.track.event.TrackContext;
import com.melvitor.track.model.TrackModelHolder;
import com.melvitor.track.task.CoreHelper;
import com.melvitor.track.task.TrackApiImpl;
import com.melvitor.track.utils.TaskExecutor;

import java.util.List;

/**
 * Pulls the remote event configuration on a timer
 */
public final class RemoteConfigTask extends TrackTask {
    /**
     * volatile because scheduleRefresh sets it on the executor thread while cancelRefresh can be
     * called from other threads.
     */
    private volatile CountDownTimer timer;

    public RemoteConfigTask(TrackApiImpl trackApi, TrackContext trackContext) {
        super(trackApi, trackContext);
    }

    @Override
    public final void scheduleRefresh() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An earlier timer is cancelled first, so repeated calls restart the countdown
                    // instead of leaving an older one ticking.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // Runs for 90 s with a 30 s interval, so requests are about 30 s apart within
                    // that window. onFinish does nothing, so after the window no more requests are
                    // made until scheduleRefresh runs again.
                    timer = new CountDownTimer(1000 * 90, 1000 * 30) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            try {
                                TrackModelHolder.obtain().requestConfig(new LDQueryCallback<List<LDEventConfig>>() {
                                    @Override
                                    public void done(List<LDEventConfig> list, LDException e) {
                                        // Errors, null and empty lists are ignored, leaving the
                                        // timer to try again on the next tick.
                                        if (e == null && list != null && list.size() > 0) {
                                            cancelRefresh();
                                            setCurrentList(list, true);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                LDLog.e(e);
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    timer.start();
                } catch (Exception e) {
                    LDLog.e(e);
                }
            }
        });
    }

    @Override
    public final void cancelRefresh() {
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            LDLog.e(e);
        } finally {
            // Cleared in finally so the field is null even if cancel throws.
            timer = null;
        }
    }

    @Override
    public final void refreshConfig() {
        try {
            CoreHelper.getInstance().loadCurrentConfig();
        } catch (Exception e) {
            LDLog.e(e);
        }
    }

    /**
     * Applies and saves the remote event configuration
     */
    private void setCurrentList(List<LDEventConfig> list, boolean save) {
        try {
            CoreHelper.getInstance().setCurrentList(list, save);
            LDLog.i("Save remote data");
        } catch (Exception e) {
            LDLog.e(e);
        }

    }

}
