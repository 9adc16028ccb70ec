/*
 * Drives the recharge flow the game's pay call opens: a dialog listing pay methods, a charge
 * button that creates a server order and opens a web pay page, and order queries whose outcome
 * reaches the game's LDPayCallback. Callback events go into payCalls, which the tests read and
 * empty. The queries are driven by moving the main looper's clock with poll, and
 * pollUntilTheGameIsTold repeats that until a callback arrives. Other tests cover the pay method
 * adapter's selection when its list shrinks, tracking of a pay notify that has no purchase, and
 * the exit dialog's answers.
 */
package com.ld.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.jzru.MainLooper;
import com.jzru.stub.Order;
import com.ld.game.core.bean.PayMethodDto;
import com.ld.game.pay.track.LDPayTrack;
import com.ld.game.ui.adapter.PayMethodAdapter;
import com.ld.game.ui.dialog.PayUrlDialog;
import com.ld.game.ui.dialog.ResultDialog;
import com.melvitor.sdk.LDSdkManager;
import com.melvitor.sdk.bean.LDOrderInfo;
import com.melvitor.sdk.bean.LDRoleInfo;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDPayCallback;
import com.melvitor.sdk.plugin.pay.LDPayInfo;
import com.melvitor.sdk.plugin.pay.LDProductType;
import com.melvitor.sdk.plugin.pay.PayMode;
import com.melvitor.track.LDTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The recharge dialog the game's pay call opens, and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class PayAndExitTest extends ScreensBase {

    /**
     * Each LDPayCallback event as text, in arrival order; the first test removes the success
     * entry, so the later failure is read at index 0.
     */
    private final List<String> payCalls = new ArrayList<>();

    /** The game pays for 4.99 USD of gems; returns the recharge dialog once it lists the methods. */
    private Dialog openRecharge() {
        // A fixed order and role: every charge the tests make expects gems100 at 4.99 USD.
        LDOrderInfo order = new LDOrderInfo();
        order.setCpOrderId("cp-1");
        order.setCpUserId("cp-user");
        order.setProductId("gems100");
        order.setProductName("100 gems");
        order.setCurrencyType("USD");
        order.setAmount("4.99");
        LDRoleInfo role = new LDRoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("3");
        role.setServerId("s1");
        role.setServerName("One");
        LDSdkManager.getInstance().pay(game, order, role, new LDPayCallback() {
            @Override
            public void onSuccess(String uid, String orderId) {
                payCalls.add("onSuccess " + orderId);
            }

            @Override
            public void onError(LDException e) {
                payCalls.add("onError " + e.getMessage());
            }

            @Override
            public void onCancel() {
                payCalls.add("onCancel");
            }
        });
        // The pay call is asynchronous; the wait ends once the latest dialog is a RechargeDialog.
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps charge; returns the order it created, once the pay page shows. */
    private Order charge(Dialog recharge) {
        view(recharge, "charge_btn").performClick();
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PayUrlDialog);
        // The new order is the server's last one, read once the pay page is the latest dialog.
        return server.orders().get(server.orders().size() - 1);
    }

    /**
     * Moves the clock on 1.5 s at a time, leaving each order query time to come back (the dialog
     * polls 3 s after the order, then 1.5 s after each answer).
     */
    private static void poll(int times) throws InterruptedException {
        // Each round runs the query that came due, sleeps so the request's answer can arrive off
        // the main thread, then idles again to run whatever that answer posted back.
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rechargePaysOnlyOnceTheOrderIsPaidAndShowsTheErrorWhenItFails() throws InterruptedException {
        signedIn("payer01", null);
        Dialog recharge = openRecharge();
        assertEquals("100 gems", text(recharge, "commodity_name"));
        assertEquals("4.99", text(recharge, "tv_pay_amount"));
        assertEquals("USD", text(recharge, "tv_pay_amount_unit"));
        RecyclerView methods = (RecyclerView) view(recharge, "recharge_mode_list");
        // Two methods are listed, CARD first.
        assertEquals(2, methods.getAdapter().getItemCount());
        assertEquals("CARD", text(methods.getChildAt(0), "recharge_mode_name"));

        Order order = charge(recharge);
        // The order carries the chosen method and the product's id and amount.
        assertEquals("CARD", order.pltType);
        assertEquals("gems100", order.productId);
        assertEquals(4.99, order.amount, 0);
        Dialog payPage = ShadowDialog.getLatestDialog();
        assertEquals("CARD", text(payPage, "title_tv"));
        // The pay page's WebView loads the server's pay path for this order.
        assertEquals(server.baseUrl() + "pay/" + order.orderId,
                shadowOf((WebView) view(payPage, "webView")).getLastLoadedUrl());

        // Four polls, 6 s of clock at 1.5 s each, with the order still unpaid must tell the game
        // nothing and leave the dialog open.
        poll(4);
        assertTrue("not paid yet", payCalls.isEmpty());
        assertTrue(recharge.isShowing());
        server.markOrderPaid(order.orderId);
        // Once the order is paid, the next answer ends the polling: the game gets onSuccess with
        // the order id and both dialogs close.
        pollUntilTheGameIsTold();
        assertEquals("onSuccess " + order.orderId, payCalls.remove(0));
        assertFalse(recharge.isShowing());
        assertFalse(payPage.isShowing());

        // A second pay opens a fresh recharge dialog, and the server fails this order.
        Order failing = charge(openRecharge());
        server.markOrderFailed(failing.orderId);
        pollUntilTheGameIsTold();
        assertEquals("onError Top up failed", payCalls.get(0));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof ResultDialog);
        assertEquals("Payment failed", text(error, "tv_title"));
        // The error dialog names the order and its FAIL status; continue dismisses it.
        assertEquals("The payment did not go through. Order:" + failing.orderId + "(FAIL)", text(error, "tv_message"));
        assertTrue(view(error, "btn_continue").isShown());
        view(error, "btn_continue").performClick();
        assertFalse(error.isShowing());
    }

    @Test
    public void payMethodChoiceFollowsAShorterList() {
        PayMethodDto card = new PayMethodDto();
        PayMethodDto wallet = new PayMethodDto();
        PayMethodAdapter adapter = new PayMethodAdapter(game, new ArrayList<>(List.of(card, wallet)));
        // The second of two methods is chosen, then the list shrinks to one, leaving position 1
        // past its end, so no method is selected.
        adapter.setSelectedPosition(1);
        adapter.setMethods(List.of(card));
        assertNull("the chosen method is gone", adapter.getSelectedMethod());
    }

    @Test
    public void payNotifyWithoutAPurchaseIsTracked() {
        LDPayInfo info = new LDPayInfo.DefaultBuilder("payer02", "order-77", "gems100", LDProductType.INAPP_CONSUME, PayMode.GOOGLE).build();
        // A notify with no purchase and an error is still tracked; flush sends it now, and the
        // server must receive a pay_notify event that mentions the order id.
        new LDPayTrack().onPayNotify(info, null, new LDException("verification failed"));
        LDTrack.getTrackInstance().flush();
        MainLooper.idleUntil(() -> server.events().stream().anyMatch(event -> "pay_notify".equals(event.get("eventKey").getAsString())
                && event.toString().contains("order-77")));
    }

    private void pollUntilTheGameIsTold() throws InterruptedException {
        // At most 50 single polls, 75 s of clock, stopping at the first callback; when none
        // arrives the loop just ends and the caller's next assertion fails.
        for (int i = 0; i < 50 && payCalls.isEmpty(); i++) {
            poll(1);
        }
    }

    @Test
    public void exitDialogTellsTheGameToCloseOnlyOnExit() {
        List<Boolean> answers = new ArrayList<>();
        // answers records each boolean the exit callback passes.
        LDSdkManager.getInstance().showExitView(game, answers::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to leave the game?", text(dialog, "tv_message"));
        assertEquals("Keep playing", text(dialog, "btn_right"));
        // Keep playing must answer false, and Exit true.
        view(dialog, "btn_right").performClick();
        MainLooper.idleUntil(() -> answers.size() == 1);

        LDSdkManager.getInstance().showExitView(game, answers::add);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Exit", text(dialog, "btn_left"));
        view(dialog, "btn_left").performClick();
        MainLooper.idleUntil(() -> answers.size() == 2);
        assertEquals(List.of(false, true), answers);
    }
}
