/*
 * Implements the game-facing SDK calls by handing work to the user, payment, analytics and
 * float-view managers, and it reports results through the caller's callbacks. Initialization
 * fetches a remote config with up to three attempts and then sets up the account manager and the
 * float view. Login opens the login screen, and a successful login first repairs pending
 * consumable orders for the current user. Payment checks the order and role data and loads the
 * available pay methods. It then either starts a store purchase at once, when exactly one
 * recognized method comes back, or hands off to a recharge dialog. Weak references to the
 * recharge, exit and notice dialogs are instance state shared across calls, used so that each
 * dialog is not shown twice at once.
 */
package com.ld.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.ld.game.core.LDUser;
import com.ld.game.core.UserAccountMgr;
import com.ld.game.core.bean.ConfigDto;
import com.ld.game.core.bean.CreateOrderDto;
import com.ld.game.core.bean.LoginInfo;
import com.ld.game.core.bean.PayMethodDto;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.pay.LDNativePayCenter;
import com.ld.game.pay.track.LDPayTrack;
import com.ld.game.ui.RechargeDialog;
import com.ld.game.ui.dialog.CommonDialog;
import com.ld.game.ui.dialog.ExitDialog;
import com.ld.game.ui.dialog.LDLoadingDialog;
import com.ld.game.ui.floatview.FloatViewManager;
import com.ld.game.ui.LoginActivityImpl;
import com.ld.game.utils.DialogUtil;
import com.ld.game.utils.LDOpenHelper;
import com.melvitor.sdk.ISdkHandler;
import com.melvitor.sdk.LDSdk;
import com.melvitor.sdk.bean.LDOrderInfo;
import com.melvitor.sdk.bean.LDProductInfo;
import com.melvitor.sdk.bean.LDRoleInfo;
import com.melvitor.sdk.cache.LDPreference;
import com.melvitor.sdk.internal.LDCallback;
import com.melvitor.sdk.internal.LDCallback1;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDExitCallback;
import com.melvitor.sdk.internal.LDLoginCallback;
import com.melvitor.sdk.internal.LDNotLoginException;
import com.melvitor.sdk.internal.LDPayCallback;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.internal.LDValidate;
import com.melvitor.sdk.plugin.analytics.LDAnalytics;
import com.melvitor.sdk.plugin.pay.LDPayEvent;
import com.melvitor.sdk.plugin.pay.LDPayInfo;
import com.melvitor.sdk.plugin.pay.LDProductType;
import com.melvitor.sdk.plugin.pay.PayMode;
import com.melvitor.sdk.plugin.push.LDPushCenter;
import com.melvitor.sdk.ui.LoginActivity;
import com.melvitor.sdk.util.AppLifecycleImpl;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The retry counter and the dialog references live on the instance, so every call made on the same
 * handler sees and changes them.
 */
public class LDSdkHandler implements ISdkHandler {

    /**
     * Counts config requests in the current init run: it starts at 1, goes up after each failure,
     * and is reset to 1 on success or after giving up, so a later init call gets a fresh set of
     * attempts.
     */
    private int mInitAttempt = 1;

    /**
     * Recharge dialog reference, used to avoid opening it twice
     */
    private WeakReference<Dialog> mPayDialogRef = null;

    /**
     * Exit confirmation dialog currently open, if any; the dialog's callback clears it, and
     * showExitDialog checks it before building another.
     */
    private WeakReference<Dialog> mExitDialogRef = null;

    /**
     * Parameter-error notice from payErrorCallback; while it is showing, further pay validation
     * errors show no dialog and never reach their pay callback.
     */
    private WeakReference<Dialog> mTipDialogRef = null;


    @Override
    public void init(Activity activity, LDCallback<Boolean> callback) {
        // Passes null as the last exception because no attempt has failed yet.
        queryConfigAllowRetry(activity, null, callback);
    }

    /**
     * Requests the config and calls itself again on failure, carrying the latest exception. Trace:
     * attempt 1 fails, counter 2; attempt 2 fails, counter 3; attempt 3 fails, counter 4; the next
     * call sees 4 > 3, resets the counter and reports false with the third failure's exception, so
     * at most three requests are made.
     */
    private void queryConfigAllowRetry(Activity activity, LDException ldException, LDCallback<Boolean> callback) {
        if (mInitAttempt > 3) {
            mInitAttempt = 1;
            if (callback != null) {
                // The failure result is posted to the UI thread like the success result, so init
                // results always reach the caller there.
                AppLifecycleImpl.runOnUiThread(() -> {
                    callback.done(Boolean.FALSE, ldException);
                });
            }
            return;
        }

        // Only a non-null config counts as success; a null config with no exception is retried the
        // same way as an error.
        LDUserManager.getInstance().getConfig(activity, new LDQueryCallback<ConfigDto>() {
            @Override
            public void done(ConfigDto config, LDException exception) {
                if (config != null) {
                    LDLog.e("LDSdkHandler -> init success");

                    // The account manager and the float view are set up only after a config
                    // arrives, using the activity that was passed to init.
                    UserAccountMgr.getInstance().init(activity);

                    FloatViewManager.getInstance().createFloatView(activity);

                    // Reset here so that a later init call again gets its full three attempts.
                    mInitAttempt = 1;
                    AppLifecycleImpl.runOnUiThread(() -> {
                        if (callback != null) {
                            callback.done(Boolean.TRUE, null);
                        }
                    });

                } else {
                    mInitAttempt++;

                    LDLog.e("LDSdkHandler -> init error ( " + mInitAttempt + " ) : " + exception);
                    // Retries at once with no delay; the counter check at the top of the method
                    // bounds the recursion.
                    queryConfigAllowRetry(activity, exception, callback);
                }
            }
        });
    }

    @Override
    public void login(Activity activity, LDLoginCallback callback) {
        // Login goes ahead only when the activity, the SDK config held by the user manager and the
        // callback all pass this check.
        if (!LDOpenHelper.checkNullOrEmpty(activity
                , LDUserManager.getInstance().getSdkConfig()
                , callback)) {
            return;
        }
        // The wrapper runs the post-login order repair before the game's own onSuccess.
        final LDLoginCallback wrappedCallback = wrapLoginCallback(callback);

        // On a first open, login waits for generated login info so it can be passed to the login
        // screen; otherwise the screen opens at once with none.
        if (LDPreference.INSTANCE.getFirstOpen()) {
            // 上报 AdjustFirstOpen
            reportFirstOpenIfNeeded();

            LDUserManager.getInstance().generateLoginInfo(new LDQueryCallback<LoginInfo>() {
                @Override
                public void done(LoginInfo data, LDException exception) {
                    // The login screen opens even when generation fails, with whatever data came
                    // back (possibly null); the error is only logged and shown as a toast.
                    startLoginActivity(activity, data, wrappedCallback);
                    if (exception != null) {
                        LDLog.e("LDSdkHandler -> generateLoginInfo error:" + exception);
                        LDUtil.toast(exception.toString());
                    }
                }
            });
        } else {
            startLoginActivity(activity, null, wrappedCallback);
        }
    }

    /**
     * Reports the first-open event at most once per stored flag. It skips when the flag is already
     * set or no token is configured, and it sets the flag only after the analytics call returns
     * without throwing, so a failed report is tried again on a later first-open login.
     */
    private void reportFirstOpenIfNeeded() {
        if (LDPreference.INSTANCE.getAdjustFirstOpenReported()) {
            return;
        }
        if (TextUtils.isEmpty(LDSdk.getAdjustFirstOpenToken())) {
            LDLog.e("LDSdkHandler -> reportFirstOpenIfNeeded: firstOpenToken is null");
            return;
        }
        try {
            LDAnalytics.getInstance().onFirstOpen();
            LDPreference.INSTANCE.setAdjustFirstOpenReported(true);
        } catch (Exception e) {
            LDLog.e(e);
        }
    }

    /**
     * Forwards all three login events to the game's callback and tolerates a null delegate; only
     * onSuccess adds extra work.
     */
    private LDLoginCallback wrapLoginCallback(LDLoginCallback delegate) {
        return new LDLoginCallback() {
            @Override
            public void onSuccess(String channel, String token) {
                triggerRepairOrderAfterLogin();
                if (delegate != null) {
                    delegate.onSuccess(channel, token);
                }
            }

            @Override
            public void onError(String message) {
                if (delegate != null) {
                    delegate.onError(message);
                }
            }

            @Override
            public void onLogout() {
                if (delegate != null) {
                    delegate.onLogout();
                }
            }
        };
    }

    /**
     * Passes the user id as both the first and the last argument and limits the repair to
     * consumable in-app products; with no user or an empty id, no repair is attempted.
     */
    private void triggerRepairOrderAfterLogin() {
        LDUser user = LDUserManager.getInstance().getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.userId)) {
            LDNativePayCenter.repairOrder(user.userId, LDProductType.INAPP_CONSUME, null, user.userId);
        } else {
            LDLog.e("LD_PAY", "skip repairOrder after login: user is empty");
        }
    }

    private void startLoginActivity(Activity activity, LoginInfo loginInfo, LDLoginCallback callback) {
        // The callback is stored in the account manager before the launch, so it is already in
        // place when the login screen starts; the float window request still goes through
        // showFloatWindow's login check.
        UserAccountMgr.getInstance().setLoginCallback(callback);
        showFloatWindow(activity, true);
        try {
            Intent intent = new Intent(activity, LoginActivity.class);
            if (loginInfo != null) {
                // Login info is attached as an extra only when present; otherwise the intent
                // carries no initial login data.
                intent.putExtra("KEY_INIT_LOGIN_INFO", loginInfo);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            LDLog.e("LD_GAME", "LDSdkHandler -> startLoginActivity failed", e);
        }
    }

    @Override
    public void logout(Context context, LDCallback<Boolean> callback) {
        // After the argument check, logout always reports success on the UI thread once the user
        // manager's logout has returned.
        if (!LDValidate.checkNullOrEmpty(context, "context", callback)) {
            return;
        }
        LDUserManager.getInstance().logout(context);
        if (callback != null) {
            AppLifecycleImpl.runOnUiThread(() -> {
                callback.done(Boolean.TRUE, null);
            });
        }
    }

    @Override
    public void pay(Activity activity, LDOrderInfo cpOrderInfo, LDRoleInfo roleInfo, LDPayCallback callback) {

        // Checks run in this order: the activity, a logged-in user, the order and role fields, the
        // open recharge dialog, and only then the request for pay methods.
        if (!LDValidate.checkNullOrEmpty(activity
                , "context"
                , callback)) {
            return;
        }

        if (LDUserManager.getInstance().getCurrentUser() == null) {
            callback.onError(new LDNotLoginException("Not Logged In"));
            return;
        }

        // Logs the full order and role objects before validation, so rejected requests also show
        // up in the log.
        LDLog.e("LDSdkHandler -> start pay : cpOrderInfo = " + cpOrderInfo + ", roleInfo = " + roleInfo);

        if (checkOrderInfoError(cpOrderInfo)
                || checkRoleInfoError(roleInfo)) {

            // The else-if chain names only the first missing field in its own order; for example,
            // an order with both productId and amount empty reports only productId.
            String errorMsg = ResIdManger.getResString(activity, "ld_pay_parameter_error_text");
            if (cpOrderInfo == null) {
                errorMsg = errorMsg + " : orderInfo is null";

            } else if (TextUtils.isEmpty(cpOrderInfo.getCpOrderId())) {
                errorMsg = errorMsg + " : cpOrderId is empty";

            } else if (TextUtils.isEmpty(cpOrderInfo.getCpUserId())) {
                errorMsg = errorMsg + " : cpUserId is empty";

            } else if (TextUtils.isEmpty(cpOrderInfo.getProductId())) {
                errorMsg = errorMsg + " : productId is empty";

            } else if (TextUtils.isEmpty(cpOrderInfo.getCurrencyType())) {
                errorMsg = errorMsg + " : currencyType is empty";

            } else if (TextUtils.isEmpty(cpOrderInfo.getAmount())) {
                errorMsg = errorMsg + " : amount is empty";

            } else if (roleInfo == null) {
                errorMsg = errorMsg + " : roleInfo is null";

            } else if (TextUtils.isEmpty(roleInfo.getRoleId())) {
                errorMsg = errorMsg + " : roleInfo roleId is empty";

            } else if (TextUtils.isEmpty(roleInfo.getRoleName())) {
                errorMsg = errorMsg + " : roleInfo roleName is empty";

            } else if (TextUtils.isEmpty(roleInfo.getRoleLevel())) {
                errorMsg = errorMsg + " : roleInfo roleLevel is empty";

            } else if (TextUtils.isEmpty(roleInfo.getServerId())) {
                errorMsg = errorMsg + " : roleInfo serverId is empty";

            } else if (TextUtils.isEmpty(roleInfo.getServerName())) {
                errorMsg = errorMsg + " : roleInfo serverName is empty";
            }

            // The message built above is used both for the log and as the text of the notice
            // dialog.
            LDLog.e("LDSdkHandler -> pay error : " + errorMsg);

            // The error reaches the pay callback only after the player closes the notice with a
            // true result.
            payErrorCallback(activity, errorMsg, callback);
            return;
        }

        // A recharge dialog that is still showing makes this call return silently, with no
        // callback.
        if (mPayDialogRef != null && mPayDialogRef.get() != null
                && mPayDialogRef.get().isShowing()) {
            // pay dialog already showing
            return;
        }

        // The loading dialog is passed on to the direct-pay path, which dismisses it once order
        // creation finishes; the recharge path dismisses it right here.
        LDLoadingDialog loadingDialog = DialogUtil.showLoadingDialog(activity);
        LDUserManager.getInstance().getPayMethods(new LDQueryCallback<List<PayMethodDto>>() {

            @Override
            public void done(List<PayMethodDto> payMethodDtos, LDException exception) {
                if (exception != null) {
                    dismissDialog(loadingDialog);
                    LDLog.e("LDSdkHandler -> getPayMethods error: " + exception);
                    if (callback != null) {
                        callback.onError(exception);
                    }
                    return;
                }
                // Direct pay needs exactly one method with a recognized code; anything else,
                // including an empty or null list without an exception, goes to the recharge
                // dialog.
                if (shouldDirectNativePay(payMethodDtos)) {
                    LDLog.e("LDSdkHandler -> shouldDirectNativePay : " + payMethodDtos.get(0).code
                            + "，cpOrderInfo =" + cpOrderInfo);
                    startDirectNativePay(activity, cpOrderInfo, roleInfo, payMethodDtos.get(0), callback, loadingDialog);
                    return;
                }
                dismissDialog(loadingDialog);
                showRechargeDialog(activity, cpOrderInfo, roleInfo, callback, payMethodDtos);
            }
        });
    }

    @Override
    public void queryStoreProducts(Context context, PayMode payMode, LDProductType productType, List<String> productIds, LDQueryCallback<List<LDProductInfo>> callback) {
        // Argument errors are reported at once on the calling thread, unlike init and logout,
        // which post their results to the UI thread.
        if (context == null) {
            if (callback != null) {
                callback.done(null, new LDException("Argument 'context' cannot be null"));
            }
            return;
        }
        if (productIds == null || productIds.isEmpty()) {
            if (callback != null) {
                callback.done(null, new LDException("Argument 'productIds' cannot be null or empty"));
            }
            return;
        }
        // The pay center receives the application context rather than the context the caller
        // passed.
        LDNativePayCenter.queryStoreProducts(context.getApplicationContext(), payMode, productType, productIds, callback);
    }

    /**
     * Builds the recharge dialog and records it in mPayDialogRef; the dismiss listener clears the
     * reference so the next pay call is not blocked.
     */
    private void showRechargeDialog(Activity activity, LDOrderInfo cpOrderInfo, LDRoleInfo roleInfo, LDPayCallback callback, List<PayMethodDto> payMethodDtos) {
        Dialog dialog = new RechargeDialog(activity, cpOrderInfo, roleInfo, callback, payMethodDtos);
        mPayDialogRef = new WeakReference<>(dialog);
        dialog.setOnDismissListener(dialogInterface -> {
            if (mPayDialogRef != null) {
                mPayDialogRef.clear();
            }
        });
    }

    /**
     * A single method whose code differs from a recognized code only in case or surrounding spaces
     * still passes, since resolveDirectNativePayMode trims and upper-cases it; two or more methods
     * never pass.
     */
    private boolean shouldDirectNativePay(List<PayMethodDto> payMethodDtos) {
        return payMethodDtos != null
                && payMethodDtos.size() == 1
                && resolveDirectNativePayMode(payMethodDtos.get(0)) != null;
    }

    private PayMode resolveDirectNativePayMode(PayMethodDto payMethodDto) {
        if (payMethodDto == null || TextUtils.isEmpty(payMethodDto.code)) {
            return null;
        }
        // Locale.US keeps upper-casing independent of the device locale (for example the Turkish
        // dotless i), so the constant comparisons below behave the same on every device.
        String code = payMethodDto.code.trim().toUpperCase(Locale.US);
        if ("RUSTORE".equals(code)) {
            return PayMode.RUSTORE;
        }
        if ("GOOGLE".equals(code)) {
            return PayMode.GOOGLE;
        }
        return null;
    }

    private void startDirectNativePay(Activity activity, LDOrderInfo cpOrderInfo, LDRoleInfo roleInfo
            , PayMethodDto payMethodDto, LDPayCallback callback, Dialog loadingDialog) {
        // Resolves the mode again; a null result falls back to the recharge dialog with no method
        // list.
        PayMode payMode = resolveDirectNativePayMode(payMethodDto);
        if (payMode == null) {
            dismissDialog(loadingDialog);
            showRechargeDialog(activity, cpOrderInfo, roleInfo, callback, null);
            return;
        }
        LDLog.e("LDSdkHandler -> start createOrder：" + payMethodDto.code
                + "，cpOrderInfo =" + cpOrderInfo);
        // The server order is created first, and the store purchase starts only after a non-null
        // order comes back.
        LDUserManager.getInstance().createOrder(payMethodDto, cpOrderInfo, roleInfo, new LDQueryCallback<CreateOrderDto>() {
            @Override
            public void done(CreateOrderDto orderDto, LDException exception) {
                if (exception != null) {
                    dismissDialog(loadingDialog);
                    LDLog.e("LDSdkHandler -> createOrder error: " + exception);
                    callback.onError(exception);
                    return;
                }
                if (orderDto == null) {
                    dismissDialog(loadingDialog);
                    LDException ldException = new LDException("order is null");
                    LDLog.e("LDSdkHandler -> createOrder error: order is null");
                    callback.onError(ldException);
                    return;
                }
                // The loading dialog is closed before tracking and purchase, so the store screen
                // does not open behind it.
                dismissDialog(loadingDialog);
                trackNativeOrderCheckout(cpOrderInfo, payMode, orderDto);
                startDirectNativePayOrder(activity, cpOrderInfo, payMode, orderDto, callback);
            }
        });
    }

    /**
     * Ignores a null dialog or one that is no longer showing, so each path can call it without
     * tracking whether it was already dismissed.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void trackNativeOrderCheckout(LDOrderInfo cpOrderInfo, PayMode payMode, CreateOrderDto orderDto) {
        LDPayTrack payTrack = new LDPayTrack();
        // The user id is passed twice, together with the game's product id, the store product id
        // and both order ids from the created order.
        LDPayEvent payEvent = new LDPayEvent(LDUserManager.getInstance().getUid(), LDUserManager.getInstance().getUid()
                , cpOrderInfo.getProductId(), orderDto.iapProductId, 1, orderDto.orderId, orderDto.platformOrderId, null, "", payMode);
        payTrack.onOrderCheckOut(payEvent);
    }

    /**
     * Analytics exceptions are logged and swallowed, so tracking does not interrupt the success
     * callback that follows.
     */
    private void trackAdjustPayEnd(CreateOrderDto order, LDException exception) {
        try {
            LDAnalytics.getInstance().onPayEnd(order.orderId, order.payAmount, order.payCurrency, exception);
        } catch (Exception e) {
            LDLog.e(e);
        }
    }

    /**
     * The purchase uses the platform order id and store product id from the created order, typed
     * as a consumable; the game's product id is set as both the app and the platform product id,
     * and the server order id as the app order id.
     */
    private LDPayInfo buildNativePayInfo(LDOrderInfo cpOrderInfo, CreateOrderDto orderDto, PayMode payMode) {
        LDPayInfo ldPayInfo = new LDPayInfo.DefaultBuilder(LDUserManager.getInstance().getUid(), orderDto.platformOrderId,
                orderDto.iapProductId, LDProductType.INAPP_CONSUME, payMode).build();
        ldPayInfo.setAppOrderId(orderDto.orderId);
        ldPayInfo.setAppProductId(cpOrderInfo.getProductId());
        ldPayInfo.setPlatformProductId(cpOrderInfo.getProductId());
        return ldPayInfo;
    }

    private void startDirectNativePayOrder(Activity activity, LDOrderInfo cpOrderInfo, PayMode payMode, CreateOrderDto order, LDPayCallback callback) {
        LDLog.e("LDSdkHandler -> startDirectNativePayOrder : " + payMode.getValue() + "，order = " + order + "，cpOrderInfo = " + cpOrderInfo);
        // The three order fields are checked in turn, and the first empty one is reported to the
        // callback before any store purchase starts.
        if (TextUtils.isEmpty(order.orderId)) {
            LDException ldException = new LDException("orderId is null");
            LDLog.e("LDSdkHandler -> startDirectNativePayOrder fail: " + ldException);
            callback.onError(ldException);
            return;
        }
        if (TextUtils.isEmpty(order.platformOrderId)) {
            LDException ldException = new LDException("platformOrderId is null");
            LDLog.e("LDSdkHandler -> startDirectNativePayOrder fail: " + ldException);
            callback.onError(ldException);
            return;
        }
        if (TextUtils.isEmpty(order.iapProductId)) {
            LDException ldException = new LDException("iapProductId is null");
            LDLog.e("LDSdkHandler -> startDirectNativePayOrder fail: " + ldException);
            callback.onError(ldException);
            return;
        }
        // On store success the player sees a toast, the pay end is tracked and the callback gets
        // the user id and the server order id; store errors are passed through unchanged and are
        // not tracked.
        LDNativePayCenter.startPay(activity, payMode, buildNativePayInfo(cpOrderInfo, order, payMode), new com.melvitor.sdk.plugin.pay.LDPayCallback() {
            @Override
            public void onSuccess(PayMode payMode, Object data) {
                LDLog.e("LDSdkHandler -> startDirectNativePayOrder success: " + payMode + "，" + data + "，order = " + order);
                LDUtil.toast(ResIdManger.getResString(activity, "ld_pay_success_text"));
                trackAdjustPayEnd(order, null);
                callback.onSuccess(LDUserManager.getInstance().getUid(), order.orderId);
            }

            @Override
            public void onError(LDException exception) {
                LDLog.e("LDSdkHandler -> startDirectNativePayOrder " + order + " error: " + exception);
                callback.onError(exception);
            }
        });
    }

    /**
     * True when the order is null or any of its five required fields is empty; TextUtils.isEmpty
     * treats null and "" alike.
     */
    private boolean checkOrderInfoError(LDOrderInfo cpOrderInfo) {
        return cpOrderInfo == null
                || TextUtils.isEmpty(cpOrderInfo.getCpOrderId())
                || TextUtils.isEmpty(cpOrderInfo.getCpUserId())
                || TextUtils.isEmpty(cpOrderInfo.getProductId())
                || TextUtils.isEmpty(cpOrderInfo.getCurrencyType())
                || TextUtils.isEmpty(cpOrderInfo.getAmount());
    }

    /**
     * Shared by pay and submitRoleData; true when the role is null or any of its five fields is
     * null or empty.
     */
    private boolean checkRoleInfoError(LDRoleInfo roleInfo) {
        return roleInfo == null
                || TextUtils.isEmpty(roleInfo.getRoleId())
                || TextUtils.isEmpty(roleInfo.getRoleLevel())
                || TextUtils.isEmpty(roleInfo.getRoleName())
                || TextUtils.isEmpty(roleInfo.getServerId())
                || TextUtils.isEmpty(roleInfo.getServerName());
    }

    private void payErrorCallback(Activity activity, String message, LDPayCallback callback) {

        // When a notice is already open, this call returns with no new dialog and no callback for
        // this error.
        if (mTipDialogRef != null && mTipDialogRef.get() != null && mTipDialogRef.get().isShowing()) {
            // if the pay tip dialog is showing, don't show it again
            return;
        }

        CommonDialog dialog = new CommonDialog(activity);
        String title = ResIdManger.getResString(activity, "ld_dialog_common_notice");
        dialog.titleView.setText(title);
        dialog.messageView.setText(message);
        // The reference is cleared on any close, but the error goes to the callback only when the
        // dialog passes true.
        Dialog alertDialog = dialog.setCallback(param -> {
            if (mTipDialogRef != null) {
                mTipDialogRef.clear();
            }
            if (param && callback != null) {
                callback.onError(new LDException(message));
            }
        });
        // The reference is stored before show, so a second error arriving right after this one is
        // blocked.
        mTipDialogRef = new WeakReference<>(alertDialog);

        alertDialog.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Passes the intent straight to the native pay center.
        LDNativePayCenter.onNewIntent(intent);
    }

    @Override
    public void showFloatWindow(Activity activity, boolean show) {
        // Posted to the UI thread, so the login check happens when the task runs, not when this
        // method is called.
        AppLifecycleImpl.runOnUiThread(() -> {
            // without a logged-in user the float view is only handled when the config allows it
            if (LDUserManager.getInstance().getCurrentUser() == null) {
                if (!LDSdk.getFloatViewWithoutLogin()) {
                    return;
                }
            }
            if (show) {
                FloatViewManager.getInstance().showFloatView(activity);
            } else {
                FloatViewManager.getInstance().hideFloatView();
            }
        });
    }

    @Override
    public void showExitView(Activity activity, LDExitCallback callback) {
        showExitDialog(activity, callback);
    }

    private void showExitDialog(Activity activity, LDExitCallback callback) {
        // A null or finishing activity gets no dialog and no callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // An exit dialog that is already showing makes this call return with no callback.
        if (mExitDialogRef != null && mExitDialogRef.get() != null
                && mExitDialogRef.get().isShowing()) {
            // exit dialog already showing
            return;
        }

        ExitDialog dialog = new ExitDialog(activity);
        String title = ResIdManger.getResString(activity, "ld_dialog_title_note");
        dialog.titleView.setText(title);
        String messageText = ResIdManger.getResString(activity, "ld_do_you_want_to_exit_game_text");
        dialog.messageView.setText(messageText);

        String exitButtonText = ResIdManger.getResString(activity, "ld_exit_game_text");
        String continueButtonText = ResIdManger.getResString(activity, "ld_continue_game_text");

        Dialog exitDialog = dialog.setExitButtonText(exitButtonText)
                .setContinueButtonText(continueButtonText)
                .setCallback((Object param) -> {
                    if (mExitDialogRef != null) {
                        mExitDialogRef.clear();
                    }
                    // The exit dialog's result is true when the player chose to exit.
                    Boolean exit = (Boolean) param;
                    if (callback != null) {
                        callback.done(exit);
                    }
                });
        // Stored before show, so a second call made right after is blocked by the check above.
        mExitDialogRef = new WeakReference<>(exitDialog);
        exitDialog.show();
    }

    @Override
    public void submitRoleData(Context context, LDRoleInfo roleInfo, LDCallback<Boolean> callback) {
        // Role fields are checked first, then a logged-in user is required before the user manager
        // submits the data.
        if (checkRoleInfoError(roleInfo)) {
            String errorMessage;
            // Names the first empty field, checking roleName before roleLevel, which is the
            // reverse of checkRoleInfoError's order.
            if (roleInfo == null) {
                errorMessage = "Invalid parameters : roleInfo is null";
            } else if (TextUtils.isEmpty(roleInfo.getRoleId())) {
                errorMessage = "Invalid parameters : roleId is empty";
            } else if (TextUtils.isEmpty(roleInfo.getRoleName())) {
                errorMessage = "Invalid parameters : roleName is empty";
            } else if (TextUtils.isEmpty(roleInfo.getRoleLevel())) {
                errorMessage = "Invalid parameters : roleLevel is empty";
            } else if (TextUtils.isEmpty(roleInfo.getServerId())) {
                errorMessage = "Invalid parameters : serverId is empty";
            } else if (TextUtils.isEmpty(roleInfo.getServerName())) {
                errorMessage = "Invalid parameters : serverName is empty";
            } else {
                errorMessage = "Invalid parameters";
            }
            LDLog.e("LDSdkHandler -> submitRoleData error : " + errorMessage);

            // The failure is posted to the UI thread with the result false.
            postDoneCallback(errorMessage, callback);
            return;
        }

        // Submission needs a current user; the callback is passed along with it to this check.
        if (!LDOpenHelper.checkNullOrEmpty(
                LDUserManager.getInstance().getCurrentUser()
                , callback)) {
            return;
        }

        LDUserManager.getInstance().submitRoleData(roleInfo, callback);
    }

    @Override
    public void uploadSdkLog(LDQueryCallback<String> callback) {
        LDUserManager.getInstance().uploadSdkLog(callback);
    }

    /**
     * Reports false, with the given message wrapped in an LDException, on the UI thread; a null
     * callback is ignored.
     */
    private void postDoneCallback(String message, LDCallback<Boolean> callback) {

        AppLifecycleImpl.runOnUiThread(() -> {
            if (callback != null) {
                callback.done(Boolean.FALSE, new LDException(message));
            }
        });
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> params) {
        // Null or empty event names are dropped with a log entry; params go on as given, null
        // included.
        if (TextUtils.isEmpty(eventName)) {
            LDLog.e("eventName is null");
            return;
        }
        LDAnalytics.getInstance().trackEvent(eventName, params);
    }

    @Override
    public void unInit(Activity activity) {
        LDLog.e("LDSdkHandler -> unInit");
        // Releases the pay, push and account resources before handling the float view.
        LDNativePayCenter.release();
        LDPushCenter.release();
        UserAccountMgr.getInstance().release();

        // The float view is touched only when the SDK settings enable it; hiding goes through
        // showFloatWindow, so it is posted to the UI thread and is still subject to its login
        // check.
        if (LDSdk.getFloatViewEnable()) {
            showFloatWindow(activity, false);
            FloatViewManager.getInstance().destroyFloatView();
        }
    }

    @Override
    public void jumpPage(Context context, int pageId) {
        try {
            // Opens the login screen at the given page id; a failed launch is caught and logged,
            // and the caller gets no result.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra(LoginActivityImpl.TAG_PAGE_ID, pageId);
            context.startActivity(intent);
        } catch (Exception e) {
            LDLog.e("LD_GAME", "LDSdkHandler -> jumpPage failed: " + pageId, e);
        }
    }

    @Override
    public String getLoginInfo() {
        // Returns the user manager's login info string as it is.
        return LDUserManager.getInstance().getLoginInfo();
    }
}
