// Stand-in for the publisher server (loopback, tests and the start command only): one order as
// the stand-in keeps it. It stays WAIT_BUYER_PAY until a test calls markOrderPaid/markOrderFailed.
package com.jzru.stub;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Order {
    public final String orderId;
    public final String platformOrderId;
    public final String userId;
    public final String pltType;
    public final String productId;
    public final String productName;
    public final double amount;
    public final String currency;
    /** The init_create body as received. */
    public final JsonObject request;
    /** WAIT_BUYER_PAY, SUCCESS or FAIL. */
    public volatile String status = "WAIT_BUYER_PAY";
    /** Bodies received by client/pay/order/ticket/callback for this order (kept, not verified). */
    public final List<JsonObject> tickets = new CopyOnWriteArrayList<>();

    Order(String orderId, String userId, double amount, JsonObject request) {
        this.orderId = orderId;
        this.platformOrderId = "P" + orderId;
        this.userId = userId;
        this.pltType = ServerStub.str(request, "pltType");
        this.productId = ServerStub.str(request, "productId");
        this.productName = ServerStub.str(request, "productName");
        this.amount = amount;
        this.currency = ServerStub.str(request, "payCurrency");
        this.request = request;
    }
}
