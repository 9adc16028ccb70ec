package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;

import com.jzru.MainLooper;
import com.jzru.stub.Order;
import com.ld.game.ui.RechargeDialog;
import com.ld.game.ui.dialog.PayUrlDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends GameRun {

    @Test
    public void purchaseIsPaidThroughTheRechargeDialog() throws Exception {
        login();
        // The price is a string in the request, and the server reads it as the number 0.99.
        api().purchase("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"orderId\":\"cp-1\","
                + "\"productId\":\"gem_60\",\"productName\":\"60 gems\",\"payMoney\":\"0.99\",\"roleLevel\":3}");
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "charge_btn");
        // The order's pay page opens, and the dialog asks the server about the order 3 s later.
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PayUrlDialog);
        Order order = server.orders().get(0);
        assertEquals("gem_60", order.productId);
        assertEquals(0.99, order.amount, 1e-9);

        // The order is marked paid before the dialog's delayed check, so that check finds it paid.
        server.markOrderPaid(order.orderId);
        pass(3000);
        // A result of 1 tells Unity the payment went through.
        assertEquals("{\"result\":1}", awaitMessage("OnPurchase"));
    }
}
