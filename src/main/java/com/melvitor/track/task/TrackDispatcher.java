/*
 * Moves events stored in the shared EventDatabase to the upload path of TrackModelHolder, one
 * dispatcher per application context, each on its own background HandlerThread. Public methods
 * only post a message code to the Worker: 1 drains instant then non-instant events, 2 calls
 * deleteOldEvents, 3 re-arms itself after the flush interval and drains non-instant events, and 4
 * drains instant events only. WorkerHandler handles these one at a time in arrival order, so one
 * dispatcher never drains twice at once. Once scheduleFlush is called, code 3 keeps repeating. The
 * store object is also the monitor around loading a batch and around posting in flushEvents.
 */
package com.melvitor.track.task;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.data.EventDatabase;
import com.melvitor.track.model.TrackModelHolder;
import com.melvitor.track.utils.DateFormatUtils;
import com.melvitor.track.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public final class TrackDispatcher {
    /**
     * Keyed by application context, so every context of one app maps to the same dispatcher;
     * nothing in this class removes entries.
     */
    private static final Map<Context, TrackDispatcher> instances = new HashMap<>();
    private final Context context;
    private final EventDatabase store;
    private final Worker worker;
    private final TrackApiImpl trackApi;

    public static TrackDispatcher getOrCreate(Context context, TrackApiImpl trackApi) {
        synchronized(instances) {
            // context must be non-null, since getApplicationContext is called outside any try. The
            // trackApi argument is used only when the dispatcher is first created; later calls
            // return the existing one and ignore it.
            Context appContext = context.getApplicationContext();
            TrackDispatcher dispatcher;
            if (!instances.containsKey(appContext)) {
                dispatcher = new TrackDispatcher(appContext, trackApi);
                instances.put(appContext, dispatcher);
            } else {
                dispatcher = instances.get(appContext);
            }

            return dispatcher;
        }
    }
    /**
     * Looks up by the context exactly as passed, under the lock. Only an application context
     * matches the keys getOrCreate stores; anything else gives null.
     */
    public static TrackDispatcher getInstance(Context context) {
        synchronized(instances) {
            return instances.get(context);
        }
    }

    private TrackDispatcher(Context context, TrackApiImpl trackApi) {
        this.context = context;
        // Each dispatcher starts its own worker thread, while the event store is the EventDatabase
        // singleton shared by all of them.
        this.store = EventDatabase.getInstance();
        this.worker = new Worker();
        this.trackApi = trackApi;
    }

    public final void flushEvents(boolean isInstant) {//把事件从本地数据库放到云端数据库
        try {

            // Locks the same monitor drainEvents holds while loading a batch, so a flush request
            // waits for an in-progress load to finish.
            synchronized (store) {
                Message message = Message.obtain();
                message.what = 1;
                // Both branches send code 1, which drains instant and then non-instant events;
                // isInstant only chooses between sending now and waiting. The delayed send is
                // dropped while any code 1 message is still queued, the immediate one is not.
                if (isInstant) {
                    worker.post(message);
                } else {
                    // sendMessageDelayed takes milliseconds, so a flush interval of 15000 waits 15
                    // seconds.
                    worker.postDelayed(message, trackApi.getFlushInterval());
                }
            }
        } catch (Exception e) {
            LDLog.i("flushEventMessage error:" + e);
        }
    }

    public final void flushPending() {
        try {
            Message message = Message.obtain();
            message.what = 4;
            this.worker.post(message);
        } catch (Exception e) {
            LDLog.e(e);
        }

    }

    public final void flush() {
        try {
            Message message = Message.obtain();
            message.what = 1;
            this.worker.post(message);
        } catch (Exception e) {
            LDLog.e(e);
        }
    }

    final void scheduleFlush() {
        try {
            Message message = Message.obtain();
            // Goes through postDelayed, so calling this again while a code 3 message is pending
            // adds no second timer.
            message.what = 3;
            this.worker.postDelayed(message, this.trackApi.getFlushInterval());
        } catch (Exception e) {
            LDLog.e(e);
        }
    }

    final void deleteEvents() {
        try {
            Message message = Message.obtain();
            message.what = 2;
            this.worker.post(message);
        } catch (Exception e) {
            LDLog.e(e);
        }
    }

    private boolean isNetworkAvailable() {
        try {
            // A failed or throwing check counts as offline, and drainEvents then skips the whole
            // pass.
            if (!NetworkUtils.isConnected(this.context)) {
                LDLog.i("no Network Available ");
                return false;
            }
        } catch (Exception e) {
            LDLog.e(e);
            return false;
        }
        return true;
    }

    /**
     * Stops when the network check fails, loadEvents returns null, an upload fails, or count
     * reaches 0. The 100 only makes the first pass run; afterwards count is what removeEvents
     * returns. If parsing or removal throws, the loop stops and the batch waits for the next flush.
     */
    private void drainEvents(boolean instant) {
        if (this.isNetworkAvailable()) {
            int count = 100;
            while(count > 0) {
                String[] pairData;
                synchronized (this.store) {
                    // Only the load runs under the store lock; the upload and removeEvents below
                    // run without it.
                    pairData = this.store.loadEvents(instant);
                }
                if (null != pairData) {
                    // pairData[0] holds the batch as a JSON array string; the same string is
                    // uploaded and then parsed so removeEvents knows which entries to drop.
                    String rawMessage = pairData[0];
                    boolean uploaded = TrackModelHolder.obtain().upload(rawMessage);

                    if (uploaded) {
                        try {
                            JSONArray eventsArray = new JSONArray(rawMessage);
                            // count becomes the number removeEvents returns, which the log line
                            // prints as left; a positive value loops for another batch.
                            count = this.store.removeEvents(eventsArray, instant);
                        } catch (Exception e) {
                            LDLog.e(e);
                            // The batch stays stored for the next flush, so this one ends here.
                            count = 0;
                        }


                        String infoMsg = String.format(DateFormatUtils.LOG_LOCALE, "Events flushed. [left = %d]", count);
                        LDLog.i("LD_TRACK", infoMsg);
                    } else {
                        count = 0;
                    }
                } else {
                    return;
                }
            }

        }
    }

    private final class Worker {
        private final Object lock = new Object();
        private final Handler handler;

        final void post(Message msg) {
            // Unlike postDelayed, this sends even when a message with the same code is already
            // queued.
            synchronized(this.lock) {
                if (this.handler == null) {
                    LDLog.i("Dead worker dropping a message: " + msg.what);
                } else {
                    this.handler.sendMessage(msg);
                }

            }
        }

        final void postDelayed(Message msg, long delay) {
            synchronized(this.lock) {
                if (this.handler == null) {
                    LDLog.i("Dead worker dropping a message: " + msg.what);
                } else if (!this.handler.hasMessages(msg.what)) {
                    this.handler.sendMessageDelayed(msg, delay);
                }

            }
        }

        Worker() {
            HandlerThread thread = new HandlerThread("com.melvitor.track.TrackMessages.Worker", 1);
            // The thread must be started first: getLooper waits for a started thread's looper and
            // returns null for a thread that was never started.
            thread.start();
            this.handler = new WorkerHandler(thread.getLooper());
        }

        private final class WorkerHandler extends Handler {
            @Override
            public final void handleMessage(Message msg) {
                // Catching RuntimeException keeps one failing message from ending the worker
                // thread, so later messages still run.
                try {
                    if (msg.what == 1) {
                        TrackDispatcher.this.drainEvents(true);
                        TrackDispatcher.this.drainEvents(false);
                    } else if (msg.what == 2) {
                        try {
                            TrackDispatcher.this.store.deleteOldEvents();
                        } catch (Exception exception) {
                            LDLog.e(exception);
                        }

                    } else if (msg.what == 3) {
                        // Re-arming before draining keeps the cycle going even if drainEvents
                        // throws.
                        TrackDispatcher.this.scheduleFlush();
                        TrackDispatcher.this.drainEvents(false);
                    } else if (msg.what == 4) {
                        TrackDispatcher.this.drainEvents(true);
                    } else {
                        LDLog.i("Unexpected message received by worker: " + msg);
                    }
                } catch (RuntimeException runtimeException) {
                    LDLog.i("Worker threw an unhandled exception " + runtimeException);
                }

            }

            WorkerHandler(Looper looper) {
                super(looper);
            }
        }
    }
}
