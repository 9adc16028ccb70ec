/*
 * Routes payment calls to one IPay per PayMode, built lazily through LDNativePayFactory and kept
 * in PAY_CACHE until release. Every public call except release goes through ensureInitialized,
 * which runs IPay.init only while INIT_CACHE holds no true for that mode and then hands the
 * instance to an InitAction. startPay and queryStoreProducts first require the requested mode to
 * equal LDSdk.getCurrentPayMode(). onNewIntent acts only when the current mode is RUSTORE and
 * repairOrder only when it is GOOGLE, both taking their context from LDSdk.getApp(). release
 * destroys every cached instance and empties both maps, so the next call builds and initializes
 * afresh.
 */
package com.ld.game.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvitor.sdk.LDSdk;
import com.melvitor.sdk.bean.LDProductInfo;
import com.melvitor.sdk.internal.LDCallback;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.plugin.pay.IPay;
import com.melvitor.sdk.plugin.pay.LDPayCallback;
import com.melvitor.sdk.plugin.pay.LDPayInfo;
import com.melvitor.sdk.plugin.pay.LDProductType;
import com.melvitor.sdk.plugin.pay.PayMode;
import com.melvitor.sdk.util.LDLog;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class LDNativePayCenter {

    /**
     * EnumMap is not thread-safe, so every read and write of this map and the next one goes
     * through the synchronized helpers below.
     */
    private static final Map<PayMode, IPay> PAY_CACHE = new EnumMap<>(PayMode.class);
    /**
     * True only after an init callback reported success; a failed init stores false, so the next
     * call tries init again.
     */
    private static final Map<PayMode, Boolean> INIT_CACHE = new EnumMap<>(PayMode.class);

    private LDNativePayCenter() {
    }

    /**
     * Synchronized so two threads asking for the same mode at once share one instance instead of
     * building two.
     */
    private static synchronized IPay getOrCreate(PayMode mode) {
        IPay pay = PAY_CACHE.get(mode);
        if (pay == null) {
            pay = LDNativePayFactory.build(mode);
            PAY_CACHE.put(mode, pay);
        }
        return pay;
    }

    /**
     * A missing entry, as before the first init or after release, counts as not initialized.
     */
    private static synchronized boolean isInitialized(PayMode mode) {
        Boolean value = INIT_CACHE.get(mode);
        return value != null && value;
    }

    private static synchronized void markInitialized(PayMode mode, boolean initialized) {
        INIT_CACHE.put(mode, initialized);
    }

    /**
     * callback must not be null: it is called directly on a blocked mode or a failed init, and
     * passed straight on to IPay.startPay.
     */
    public static void startPay(Activity activity,
                                PayMode mode,
                                LDPayInfo info,
                                LDPayCallback callback) {
        if (!isCurrentStorePayMode(mode)) {
            callback.onError(new LDException("Pay channel disabled for current store: " + mode.getValue()));
            return;
        }

        // Init receives the application context rather than the Activity; the Activity is only
        // handed to IPay.startPay.
        ensureInitialized(activity.getApplicationContext(), mode, new InitAction() {
            @Override
            public void onReady(IPay pay) {
                LDLog.e("LD_PAY", "LDPayCenter -> startPay onReady: " + mode.getValue() + "," + info.getProductId() + "," + info.getOrderId());
                pay.startPay(activity, info, callback);
            }

            @Override
            public void onError(LDException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Synchronized on the class, so it cannot overlap release; null intents and any current mode
     * other than RUSTORE return before any IPay is touched.
     */
    public static synchronized void onNewIntent(Intent intent) {
        if(intent == null){
            LDLog.e("LD_PAY","LDPayCenter -> onNewIntent : intent is null");
            return;
        }
        PayMode mode = LDSdk.getCurrentPayMode();
        if (mode != PayMode.RUSTORE) {
            return;
        }
        Context context;
        // Any Throwable from LDSdk.getApp() ends the call with only a log entry.
        try {
            context = LDSdk.getApp();
        } catch (Throwable e) {
            LDLog.e("LD_PAY", "LDPayCenter -> onNewIntent context unavailable: " + e);
            return;
        }

        // Init failure is only logged, since there is no caller callback to report it to.
        ensureInitialized(context, mode, new InitAction() {
            @Override
            public void onReady(IPay pay) {
                LDLog.e("LD_PAY", "LDPayCenter -> onNewIntent");
                pay.onNewIntent(intent);
            }

            @Override
            public void onError(LDException e) {
                LDLog.e("LD_PAY", "LDPayCenter -> onNewIntent init onError : " + e);
            }
        });
    }



    public static void queryStoreProducts(Context context,
                                          PayMode mode,
                                          LDProductType type,
                                          List<String> productIds,
                                          LDQueryCallback<List<LDProductInfo>> callback) {
        // Unlike startPay, a null callback is allowed here: a blocked or failed call then only
        // logs.
        if (!isCurrentStorePayMode(mode)) {
            LDException e = new LDException("Pay channel disabled for current store: " + mode.getValue());
            LDLog.e("LD_PAY", "LDPayCenter -> queryStoreProducts blocked : " + e);
            if (callback != null) {
                callback.done(null, e);
            }
            return;
        }

        ensureInitialized(context.getApplicationContext(), mode, new InitAction() {
            @Override
            public void onReady(IPay pay) {
                LDLog.e("LD_PAY", "LDPayCenter -> start queryStoreProducts : " + mode.getValue());
                pay.queryStoreProducts(type, productIds, callback);
            }

            @Override
            public void onError(LDException e) {
                LDLog.e("LD_PAY", "LDPayCenter -> queryStoreProducts init onError : " + e);
                if (callback != null) {
                    callback.done(null, e);
                }
            }
        });
    }



    /**
     * The mode comes from LDSdk, not from the caller, so no store check is needed. Only GOOGLE is
     * handled; for any other mode the method returns without calling callback. Failures report
     * done(false, error), and a null callback is allowed.
     */
    public static void repairOrder(String userId, LDProductType type, LDQueryCallback<Boolean> callback,String platformUid) {
        PayMode mode = LDSdk.getCurrentPayMode();

        if (mode == PayMode.GOOGLE) {
            Context context;
            try {
                context = LDSdk.getApp();
            } catch (Throwable e) {
                LDLog.e("LD_PAY", "LDPayCenter -> repairOrder context unavailable: " + e);
                if (callback != null) {
                    callback.done(false, new LDException("sdk context unavailable"));
                }
                return;
            }

            ensureInitialized(context.getApplicationContext(), mode, new InitAction() {
                @Override
                public void onReady(IPay pay) {
                    LDLog.e("LD_PAY", "LDPayCenter -> start repairOrder : " + mode.getValue());
                    pay.repairOrder(userId, type, callback, platformUid);
                }

                @Override
                public void onError(LDException e) {
                    LDLog.e("LD_PAY", "LDPayCenter -> repairOrder init onError : " + e);
                    if (callback != null) {
                        callback.done(false, e);
                    }
                }
            });
            return;
        }
    }

    /**
     * Calls onDestroy on each cached IPay, then clears both maps; holding the class lock keeps
     * getOrCreate and the init flags from changing in between.
     */
    public static synchronized void release() {
        forEachCachedPay(new PayVisitor() {
            @Override
            public void visit(IPay pay) {
                pay.onDestroy();
            }
        });
        PAY_CACHE.clear();
        // Clearing the flags with the instances makes a newly built IPay run init instead of being
        // treated as ready.
        INIT_CACHE.clear();
    }

    private interface InitAction {
        void onReady(IPay pay);

        void onError(LDException e);
    }

    /**
     * With a recorded success the action runs at once on the calling thread; otherwise init is
     * started and the action runs from the init callback, on whatever thread IPay calls it. A null
     * action is allowed and init still runs.
     */
    private static void ensureInitialized(Context context,
                                          final PayMode mode,
                                          final InitAction action) {
        final IPay pay = getOrCreate(mode);

        if (isInitialized(mode)) {
            if (action != null) {
                action.onReady(pay);
            }
            return;
        }

        LDLog.e("LD_PAY", "LDPayCenter -> ensureInitialized : " + mode.getValue());
        pay.init(context, new LDCallback<Boolean>() {
            @Override
            public void done(Boolean initialized, LDException e) {
                // Success needs a null error and Boolean.TRUE: done(true, null) is ready,
                // done(true, err) fails with err, and done(null, null) fails with a new "init pay
                // failed" exception.
                boolean ok = e == null && initialized != null && initialized;
                // Recorded before the action runs, so calls made from inside onReady or onError
                // already see the new state.
                markInitialized(mode, ok);
                if (!ok) {
                    LDException error = e != null ? e : new LDException("init pay failed");
                    LDLog.e("LD_PAY",
                            "LDPayCenter -> init failed : " + mode.getValue() + "," + error);
                    if (action != null) {
                        action.onError(error);
                    }
                } else {
                    LDLog.e("LD_PAY", "LDPayCenter -> init success : " + mode.getValue());
                    if (action != null) {
                        action.onReady(pay);
                    }
                }
            }
        });
    }

    private interface PayVisitor {
        void visit(IPay pay);
    }

    /**
     * NONE is always blocked, even if it is also the current mode; any other mode passes only when
     * it equals LDSdk.getCurrentPayMode().
     */
    private static boolean isCurrentStorePayMode(PayMode mode) {
        if (mode == PayMode.NONE) {
            LDLog.e("LD_PAY", "LDPayCenter -> block pay channel : " + mode.getValue());
            return false;
        }
        PayMode current = LDSdk.getCurrentPayMode();
        if (mode == current) {
            return true;
        }
        LDLog.e("LD_PAY", "LDPayCenter -> block pay channel : " + mode.getValue() + ", current=" + current.getValue());
        return false;
    }

    /**
     * Synchronized so the synchronized helpers cannot change PAY_CACHE during iteration; release
     * calls it while already holding the same lock, which Java monitors allow.
     */
    private static synchronized void forEachCachedPay(PayVisitor visitor) {
        for (IPay pay : PAY_CACHE.values()) {
            visitor.visit(pay);
        }
    }
}
