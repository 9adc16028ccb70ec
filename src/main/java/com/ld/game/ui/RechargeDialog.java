/*
 * A payment-choice dialog that shows itself as soon as it is built. It lists pay methods in a
 * two-column grid, either from the list passed in or fetched from LDUserManager behind a loading
 * overlay. When the charge button is tapped it creates an order. Then it either starts native
 * billing when the method code names RuStore or Google, or builds a PayUrlDialog and polls the
 * order status on a main-looper Handler until the status is final. Every outcome reaches
 * payCallback and then calls dismiss(), which cancels the pending poll and closes any child
 * dialog. A layout listener rebuilds the views on rotation and keeps the chosen method and the
 * loading state.
 */
package com.ld.game.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ld.game.core.bean.CreateOrderDto;
import com.ld.game.core.bean.OrderStatus;
import com.ld.game.core.bean.OrderStatusDto;
import com.ld.game.core.bean.PayMethodDto;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.pay.LDNativePayCenter;
import com.ld.game.pay.track.LDPayTrack;
import com.ld.game.ui.adapter.PayMethodAdapter;
import com.ld.game.ui.dialog.PayReportable;
import com.ld.game.ui.dialog.PayUrlDialog;
import com.ld.game.ui.dialog.ResultDialog;
import com.ld.game.widget.GridSpacingItemDecoration;
import com.melvitor.sdk.bean.LDOrderInfo;
import com.melvitor.sdk.bean.LDRoleInfo;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDPayCallback;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.plugin.pay.LDPayEvent;
import com.melvitor.sdk.plugin.pay.LDPayInfo;
import com.melvitor.sdk.plugin.pay.LDProductType;
import com.melvitor.sdk.plugin.pay.PayMode;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LDSdkUtils;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;
import com.melvitor.track.auto.IPageAutoTracker;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值选择弹窗
 */
public final class RechargeDialog extends Dialog implements View.OnClickListener, PayReportable, IPageAutoTracker {
    /**
     * Host activity, used for resource lookups, orientation checks, child dialogs and as the host
     * passed to native billing.
     */
    final Activity activity;
    /**
     * May be null; every use checks it first. It gets exactly one of onSuccess(uid, orderId),
     * onError or onCancel for each path that ends the dialog.
     */
    final LDPayCallback payCallback;
    final LDOrderInfo orderInfo;
    private final LDRoleInfo roleInfo;
    /**
     * Last orientation seen. The layout listener compares against it to detect rotation; the
     * constructor sets it before show() so the first layout pass is not taken as a rotation.
     */
    private int orientation = 0;

    private View rootView;
    private TextView amountText;
    private TextView amountUnitText;
    private TextView nameText;
    private TextView paymentText;
    private Button chargeButton;


    private View loadingView;
    private AnimationDrawable loadingAnimation;
    /**
     * Null until bindPayMethods runs; kept so a rotation can rebind the same list to the new
     * views.
     */
    private List<PayMethodDto> payMethods;
    private RecyclerView payModeList;
    private PayMethodAdapter payModeAdapter;
    private ImageView closeImage;
    /**
     * Grid position of the chosen method. setupPayMethodList resets it to 0 and item clicks update
     * it.
     */
    private int selectedIndex;
    /**
     * Looked up only in landscape, so it stays null in portrait; every use is behind a landscape
     * check or inside landscape-only listeners.
     */
    private FrameLayout arrowLayout;
    /**
     * Created lazily on the main looper for the first payment-link order, so it is null until then
     * and dismiss() checks for that.
     */
    Handler handler;

    /**
     * Last order created. pollRunnable reads its orderId, so polling is posted only after this is
     * assigned.
     */
    CreateOrderDto createOrder;
    PayUrlDialog payUrlDialog;

    /**
     * One poll cycle. It queries the status and either finishes the payment or reposts itself.
     * This same instance is what removeCallbacks targets in onClick and dismiss().
     */
    final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            LDLog.e("RechargeDialog -> start queryOrderStatus : orderId = " + createOrder.orderId);

            LDUserManager.getInstance().queryOrderStatus(createOrder.orderId, new LDQueryCallback<OrderStatusDto>() {
                @Override
                public void done(OrderStatusDto status, LDException e) {
                    // Only the status object decides the branch; a null status falls to the else
                    // branch and polling continues.
                    handleStatus(status);
                }

                void handleStatus(OrderStatusDto status) {
                    // After the dialog is dismissed a late response returns here without
                    // reposting, which ends the poll chain.
                    if (!isShowing()) {
                        return;
                    }

                    // The status string is final if it contains the value of SUCCESS, CLOSE,
                    // REFUND or FAIL as a substring. SUCCESS is tested first below, so a string
                    // containing both a success and a fail value counts as success.
                    if (status != null && status.orderStatus != null && (status.orderStatus.contains(OrderStatus.SUCCESS.getValue()) || status.orderStatus.contains(OrderStatus.CLOSE.getValue()) || status.orderStatus.contains(OrderStatus.REFUND.getValue()) || status.orderStatus.contains(OrderStatus.FAIL.getValue()))) {
                        if (status.orderStatus.contains(OrderStatus.SUCCESS.getValue())) {
                            reportPayEnd(createOrder);

                            LDLog.d("RechargeDialog -> queryOrderStatus success : orderId = " + createOrder.orderId);
                            LDUtil.toast(ResIdManger.getResString(activity, "ld_pay_success_text"));

                            if (payCallback != null) {
                                payCallback.onSuccess(LDUserManager.getInstance().getUid(), createOrder.orderId);
                            }
                        } else {
                            // CLOSE, REFUND and FAIL all take this branch. They report a generic
                            // error and show a result dialog whose message ends with ":" + orderId
                            // + "(" + status + ")".
                            LDLog.e("RechargeDialog -> queryOrderStatus fail : orderId = " + createOrder.orderId + "," + status.orderStatus);
                            if (payCallback != null) {
                                payCallback.onError(new LDException("Top up failed"));
                            }
                            ResultDialog resultDialog = new ResultDialog(activity).setErrorState();
                            String s = ResIdManger.getResString(getContext(), "ld_dialog_result_error_title");
                            resultDialog.titleView.setText(s);
                            s = ResIdManger.getResString(getContext(), "ld_dialog_result_error_msg") + ":" + status.orderId + "(" + status.orderStatus + ")";
                            resultDialog.messageView.setText(s);
                            resultDialog.show();
                        }
                        // Closes the payment-link dialog before this one; dismiss() checks it
                        // again and finds it already hidden.
                        if (payUrlDialog != null && payUrlDialog.isShowing()) {
                            payUrlDialog.dismiss();
                        }

                        dismiss();
                    } else {
                        // Empty only for the log line; a null status is never treated as final.
                        String statusValue = (status != null && status.orderStatus != null) ? status.orderStatus : "";

                        LDLog.e("RechargeDialog -> continue queryOrderStatus  : orderId = " + createOrder.orderId + " , " + statusValue);
                        // Retries every 1500 ms with no count limit. The loop stops only on a
                        // final status, on removeCallbacks, or once isShowing() is false.
                        handler.postDelayed(pollRunnable, 1500);
                    }
                }

            });
        }
    };

    /**
     * Created on first use in getTrackProperties and then kept for the life of this dialog
     * instance.
     */
    public String traceId = null;


    /**
     * The caller gets a dialog already on screen. Views are built, the window is sized and shown,
     * then methods are bound directly or fetched asynchronously.
     */
    public RechargeDialog(Activity activity, LDOrderInfo orderInfo, LDRoleInfo roleInfo, LDPayCallback callback, List<PayMethodDto> payMethods) {
        super(activity, ResIdManger.getStyleId(activity, "ld_KKKDialog"));
        this.activity = activity;
        this.payCallback = callback;
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        initViews(activity);

        orientation = activity.getResources().getConfiguration().orientation;

        Window window = getWindow();
        if (window != null) {
            // Landscape centers the dialog; portrait anchors it at the bottom as a sheet.
            window.setGravity(LDSdkUtils.isLandscape(activity) ? Gravity.CENTER : Gravity.BOTTOM);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams params = window.getAttributes();

            int height = 0;
            int width = 0;
            int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // Example: a 1080x2400 portrait screen gives a height of (int)(2400*0.6)=1440 at full
            // width. A 2400x1080 landscape screen gives a height of (int)(1080*0.83)=896 and a
            // width of 960. After rotation, updateWindowLayout uses 0.86 for the landscape height.
            if (LDSdkUtils.isLandscape(activity)) {
                height = (int) (screenHeight * 0.83);
                width = (int) (screenWidth * 0.4);
            } else {
                height = (int) (screenHeight * 0.6);
                width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            params.width = width;
            params.height = height;
            window.setAttributes(params);
            // The bottom slide animation is set only for the portrait sheet.
            if (!LDSdkUtils.isLandscape(activity)) {
                window.setWindowAnimations(ResIdManger.getStyleId(getContext(), "ld_AnimBottom"));
            }
        }


        // Back and outside taps cannot close it. The close image is the user's exit and reports
        // onCancel.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();

        // A supplied list skips the network call and the loading overlay.
        if (payMethods != null) {
            bindPayMethods(payMethods);
        } else {
            setLoading(true);
            //获取支付方式列表
            LDUserManager.getInstance().getPayMethods(new LDQueryCallback<List<PayMethodDto>>() {
                @Override
                public void done(List<PayMethodDto> payMethods, LDException e) {
                    handlePayMethods(payMethods, e);
                }

                // On success the list is bound even if it is null. bindPayMethods still fills the
                // texts and setupPayMethodList returns early. On error the caller gets onError and
                // the dialog closes.
                void handlePayMethods(List<PayMethodDto> payMethods, LDException e) {
                    setLoading(false);
                    if (e == null) {
                        bindPayMethods(payMethods);
                    } else {
                        LDLog.e("RechargeDialog -> getPayMethods error ：" + e);
                        if (payCallback != null) {
                            payCallback.onError(e);
                        }

                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Inflates the layout, finds every view, installs listeners and sets the content view. The
     * constructor calls it, and the rotation handler calls it again. Each call replaces all view
     * fields with fresh views, so any adapter tied to the old RecyclerView must be dropped by the
     * caller.
     */
    private void initViews(Activity activity) {
        rootView = ResIdManger.getResLayout(activity, "ld_recharge_dialog_layout", null);
        amountText = (TextView) ResIdManger.getResViewId(activity, "tv_pay_amount", rootView);
        amountUnitText = (TextView) ResIdManger.getResViewId(activity, "tv_pay_amount_unit", rootView);
        chargeButton = (Button) ResIdManger.getResViewId(activity, "charge_btn", rootView);
        loadingView = ResIdManger.getResViewId(activity, "fl_loading", rootView);

        // Assumes the iv_loading image holds an AnimationDrawable; setLoading drives it.
        loadingAnimation = (AnimationDrawable) ((ImageView) ResIdManger.getResViewId(activity, "iv_loading", rootView)).getDrawable();

        nameText = (TextView) ResIdManger.getResViewId(activity, "commodity_name", rootView);
        payModeList = (RecyclerView) ResIdManger.getResViewId(activity, "recharge_mode_list", rootView);
        closeImage = (ImageView) ResIdManger.getResViewId(activity, "close_pay_dialog_img", rootView);
        paymentText = (TextView) ResIdManger.getResViewId(activity, "tv_payment", rootView);

        // Acts only while showing and only when the configuration orientation differs from the
        // stored one. Other layout passes return without changes.
        rootView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (!isShowing()) {
                return;
            }

            int newOrientation = activity.getResources().getConfiguration().orientation;
            if (newOrientation != orientation) {
                orientation = newOrientation;

                // loading状态
                boolean isLoading = loadingView != null && loadingView.getVisibility() == View.VISIBLE;

                // Re-inflation installs this listener again on the new root, so rotation keeps
                // being watched after the swap.
                initViews(activity);
                orientation = activity.getResources().getConfiguration().orientation;
                // Clearing the adapter makes setupPayMethodList build a new one for the new
                // RecyclerView instead of reusing the old one.
                payModeAdapter = null;

                if (payMethods != null) {
                    // bindPayMethods selects the first method, so the user's choice is kept aside.
                    int chosenIndex = selectedIndex;
                    bindPayMethods(payMethods);
                    // Example: the user picked index 3, bindPayMethods resets the selection to 0,
                    // and this restores it to 3 in both the field and the adapter.
                    if (payModeAdapter != null && chosenIndex >= 0) {
                        selectedIndex = chosenIndex;
                        payModeAdapter.setSelectedPosition(selectedIndex);
                    }
                }

                setLoading(isLoading);
                // Posted so the window resize runs after the current layout pass finishes.
                rootView.post(this::updateWindowLayout);
            }
        });

        // Landscape only. When there are more than four methods an arrow is shown; tapping it
        // scrolls to the last item and hides it.
        if (LDSdkUtils.isLandscape(this.activity)) {
            arrowLayout = (FrameLayout) ResIdManger.getResViewId(activity, "fl_arrow", rootView);
            arrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payModeAdapter != null && payModeAdapter.getItemCount() > 0) {
                        // Posted so the scroll happens after the list has laid out its items.
                        payModeList.post(() -> {
                            payModeList.scrollToPosition(payModeAdapter.getItemCount() - 1);
                            arrowLayout.setVisibility(View.GONE);
                        });
                    }
                }
            });
            payModeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Hides the arrow once a downward scroll reaches the bottom, where the list
                    // cannot scroll down any further.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        arrowLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        closeImage.setOnClickListener(this);
        chargeButton.setOnClickListener(this);

        // Swaps the dialog content; on rotation this replaces the old tree with the new one.
        setContentView(rootView);
    }

    private void bindPayMethods(List<PayMethodDto> payMethods) {
        this.payMethods = payMethods;
        // A missing product name shows as empty text.
        String productName = !LDSdkUtils.isEmptyString(orderInfo.getProductName()) ? orderInfo.getProductName() : "";
        nameText.setText(productName);
        paymentText.setText(ResIdManger.getResString(activity, "ld_pay_payment_methods"));

        // Currency and amount are shown exactly as orderInfo supplies them.
        amountUnitText.setText(orderInfo.getCurrencyType());
        amountText.setText(orderInfo.getAmount());

        setupPayMethodList(payMethods);
    }


    /**
     * A null list returns without touching the adapter. An existing adapter is reused, its
     * selection is reset to position 0, and the list is handed over last.
     */
    private void setupPayMethodList(List<PayMethodDto> payMethods) {
        if (payMethods == null) {
            return;
        }
        // Example: five methods in landscape make the arrow visible; four or fewer leave it as the
        // layout defines it.
        if (payMethods.size() > 4 && LDSdkUtils.isLandscape(this.activity)) {
            this.arrowLayout.setVisibility(View.VISIBLE);
        }

        if (payModeAdapter == null) {
            payModeAdapter = new PayMethodAdapter(getContext(), payMethods);
            // Keeps the field and the adapter's highlighted position in step on every tap.
            payModeAdapter.setItemClickListener((view, position) -> {
                selectedIndex = position;
                payModeAdapter.setSelectedPosition(position);
            });
            payModeList.setAdapter(payModeAdapter);
        }
        setupRecyclerView();
        selectedIndex = 0;
        payModeAdapter.setSelectedPosition(selectedIndex);
        payModeAdapter.setMethods(payMethods);
    }


    /**
     * Sets a two-column grid and removes all existing decorations first, so repeated calls do not
     * stack spacing. Resetting the adapter makes it rebind under the new layout manager.
     */
    private void setupRecyclerView() {
        payModeList.setLayoutManager(new GridLayoutManager(activity, 2));
        while (payModeList.getItemDecorationCount() > 0) {
            payModeList.removeItemDecorationAt(0);
        }
        int dp10 = ResIdManger.getDimensionPixelSize(activity, "ld_dp_10");
        payModeList.addItemDecoration(new GridSpacingItemDecoration(dp10));
        if (payModeAdapter != null) {
            payModeList.setAdapter(null);
            payModeList.setAdapter(payModeAdapter);
        }
    }

    /**
     * Sizes the window for the current orientation after a rotation. Example: a 2400x1080
     * landscape screen gives a height of (int)(1080*0.86)=928 and a width of 960, centered with no
     * animation.
     */
    private void updateWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            String animName = null;
            int gravity = Gravity.CENTER;
            if (!LDSdkUtils.isLandscape(activity)) {
                gravity = Gravity.BOTTOM;
                animName = "ld_AnimBottom";
            }
            window.setGravity(gravity);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams params = window.getAttributes();
            int height = 0;
            int width = 0;
            int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            if (LDSdkUtils.isLandscape(activity)) {
                height = (int) (screenHeight * 0.86);
                width = (int) (screenWidth * 0.4);
            } else {
                height = (int) (screenHeight * 0.6);
                width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            params.width = width;
            params.height = height;
            window.setAttributes(params);
            // Applies the size to the window as well as through the attributes.
            window.setLayout(width, height);
            // Landscape passes 0, which clears the portrait slide animation.
            window.setWindowAnimations(animName == null ? 0 : ResIdManger.getStyleId(getContext(), animName));
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name at runtime and compared to the clicked view's id.
        if (v.getId() == ResIdManger.getId(activity, "charge_btn")) {
            // Rapid repeat taps are dropped so one tap creates at most one order.
            if (LDSdkUtils.isFastDoubleClick()) {
                return;
            }
            // Taps before the methods are bound do nothing.
            if (payModeAdapter == null) {
                return;
            }
            PayMethodDto selectedPayMethod = payModeAdapter.getSelectedMethod();
            if (selectedPayMethod == null) {
                LDUtil.toast(ResIdManger.getResString(getContext(), "ld_please_select_pay_mode_text"));
                return;
            }

            //创建订单
            setLoading(true);
            // The loading overlay stays up until the order call returns. The selected method,
            // orderInfo and roleInfo are sent to create it.
            LDUserManager.getInstance().createOrder(selectedPayMethod, orderInfo, roleInfo, new LDQueryCallback<CreateOrderDto>() {
                @Override
                public void done(CreateOrderDto createOrder, LDException e) {
                    handleCreateOrder(createOrder, e);
                }

                // Hides the loading overlay, stores the order and chooses native billing or the
                // payment-link path. On any failure here the dialog stays open so the user can
                // retry.
                void handleCreateOrder(CreateOrderDto createOrderDto, LDException e) {
                    setLoading(false);
                    if (e == null) {
                        if (createOrderDto != null) {
                            createOrder = createOrderDto;

                            //判断当前用户选择的支付方式是否是原生支付  GOOGLE|RUSTORE
                            PayMode nativePayMode = null;
                            if (selectedPayMethod != null && selectedPayMethod.code != null) {
                                // Trimmed, upper-cased with Locale.US and matched as a substring.
                                // Example: " google_play " becomes "GOOGLE_PLAY", which maps to
                                // GOOGLE. RUSTORE is tested first.
                                String code = selectedPayMethod.code.trim().toUpperCase(Locale.US);
                                if (code.contains("RUSTORE")) {
                                    nativePayMode = PayMode.RUSTORE;
                                } else if (code.contains("GOOGLE")) {
                                    nativePayMode = PayMode.GOOGLE;
                                }
                            }

                            // A matched code takes native billing; no match takes the payment-link
                            // branch. A checkout tracking event is sent before the id checks below
                            // run.
                            if (nativePayMode != null) {
                                //发起原生支付
                                new LDPayTrack().onOrderCheckOut(new LDPayEvent(LDUserManager.getInstance().getUid(), LDUserManager.getInstance().getUid(), orderInfo.getProductId(),
                                        createOrderDto.iapProductId, 1, createOrderDto.orderId, createOrderDto.platformOrderId, null, "", nativePayMode
                                ));

                                LDLog.d("RechargeDialog -> startNativePay : " + nativePayMode.getValue() + "," + createOrder);

                                // Any empty orderId, platformOrderId or iapProductId stops with a
                                // toast, and the dialog stays open for another try.
                                if (TextUtils.isEmpty(createOrder.orderId)) {
                                    LDUtil.toast("orderId is null");
                                    return;
                                }
                                if (TextUtils.isEmpty(createOrder.platformOrderId)) {
                                    LDUtil.toast("platformOrderId is null");
                                    return;
                                }
                                if (TextUtils.isEmpty(createOrder.iapProductId)) {
                                    LDUtil.toast("iapProductId is null");
                                    return;
                                }
                                // Bought as a consumable in-app product keyed by the platform
                                // order id and the IAP product id.
                                LDPayInfo.DefaultBuilder builder = new LDPayInfo.DefaultBuilder(LDUserManager.getInstance().getUid()
                                        , createOrder.platformOrderId, createOrder.iapProductId, LDProductType.INAPP_CONSUME, nativePayMode);
                                LDPayInfo payInfo = builder.build();
                                payInfo.setAppOrderId(createOrder.orderId);
                                payInfo.setAppProductId(orderInfo.getProductId());
                                payInfo.setPlatformProductId(orderInfo.getProductId());
                                // The outer activity is captured so the anonymous billing callback
                                // can use it for resources.
                                Activity hostActivity = RechargeDialog.this.activity;
                                LDNativePayCenter.startPay(hostActivity, nativePayMode, payInfo, new com.melvitor.sdk.plugin.pay.LDPayCallback() {
                                    @Override
                                    public void onSuccess(PayMode mode, Object result) {
                                        LDLog.d("RechargeDialog -> startNativePay success: " + mode + "," + result);
                                        LDUtil.toast(ResIdManger.getResString(hostActivity, "ld_pay_success_text"));

                                        // Success is reported with the order captured for this
                                        // call, not with whatever createOrder holds later.
                                        reportPayEnd(createOrderDto);

                                        if (payCallback != null) {
                                            payCallback.onSuccess(LDUserManager.getInstance().getUid(), createOrderDto.orderId);
                                        }

                                        dismiss();
                                    }

                                    @Override
                                    public void onError(LDException e) {
                                        LDLog.e("RechargeDialog -> startNativePay " + createOrderDto + " error: " + e);

                                        if (payCallback != null) {
                                            payCallback.onError(e);
                                        }
                                        dismiss();
                                    }
                                });
                            } else {
                                //弹出支付链接
                                payUrlDialog = new PayUrlDialog(activity, selectedPayMethod.label, createOrder.payUrl, new PayUrlDialog.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        // Cancelling the payment-link dialog ends the whole
                                        // payment as cancelled and closes this dialog too.
                                        if (payCallback != null) {
                                            payCallback.onCancel();
                                        }
                                        dismiss();
                                    }
                                });

                                //轮询订单是否完成
                                if (handler == null) {
                                    // One Handler is kept for the dialog's lifetime on the main
                                    // looper, so poll responses touch views on the UI thread.
                                    handler = new Handler(Looper.getMainLooper());
                                }
                                // Any pending poll is removed first so a second order does not
                                // start a parallel chain. The first query runs 3000 ms later.
                                handler.removeCallbacks(pollRunnable);
                                handler.postDelayed(pollRunnable, 3000);
                            }
                        } else {
                            // No error and no order: only a toast, and the dialog remains open.
                            LDUtil.toast("order is null");
                        }
                    } else {
                        LDLog.e("RechargeDialog -> createOrder error ：" + e);
                        // The exception text is shown to the user and the dialog remains open.
                        LDUtil.toast(e.toString());
                    }
                }
            });
        } else if (v.getId() == ResIdManger.getId(activity, "close_pay_dialog_img")) {
            // The close icon counts as a user cancel.
            if (payCallback != null) {
                payCallback.onCancel();
            }
            dismiss();
        }
    }

    /**
     * Every exit path ends here. It stops the loading animation, closes the payment-link dialog,
     * cancels any queued poll and clears scroll listeners before the normal dismiss. A query
     * already in flight is then stopped by the isShowing() check in pollRunnable.
     */
    @Override
    public void dismiss() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }

        if (payUrlDialog != null && payUrlDialog.isShowing()) {
            payUrlDialog.dismiss();
        }

        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }

        if (payModeList != null) {
            payModeList.clearOnScrollListeners();
        }

        super.dismiss();
    }

    /**
     * Shows or hides the overlay and runs or stops its animation together; it needs the views from
     * initViews.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            loadingAnimation.start();
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingAnimation.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Page name reported to the auto page tracker.
     */
    @Override
    public String getPageName() {
        return "pay_page";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        if (traceId == null) {
            traceId = UUID.randomUUID().toString();
        }
        properties.put("trace_id", traceId);
        return properties;
    }
}
