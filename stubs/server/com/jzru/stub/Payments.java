// Stand-in for the publisher server's pay endpoints (client/pay/*), in memory, run on loopback
// for the tests and the start command. Orders stay unpaid: only markOrderPaid/markOrderFailed
// called by a test changes them. No store receipt is checked.
package com.jzru.stub;

import static com.jzru.stub.ServerStub.BAD_REQUEST;
import static com.jzru.stub.ServerStub.NOT_FOUND;
import static com.jzru.stub.ServerStub.need;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jzru.stub.ServerStub.ApiError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Payments {
    private final Accounts accounts;
    private final String baseUrl;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JsonObject> roles = new ArrayList<>();
    private List<String> payMethods = List.of("CARD", "GOOGLE");
    private int nextOrder = 1;

    Payments(Accounts accounts, String baseUrl) {
        this.accounts = accounts;
        this.baseUrl = baseUrl;
    }

    synchronized void setPayMethods(String... codes) {
        payMethods = List.of(codes);
    }

    synchronized JsonArray payMethods() {
        JsonArray list = new JsonArray();
        for (String code : payMethods) {
            JsonObject m = new JsonObject();
            m.addProperty("pltType", code);
            m.addProperty("code", code);
            m.addProperty("label", code);
            list.add(m);
        }
        return list;
    }

    synchronized JsonObject createOrder(String token, JsonObject b) {
        Account user = accounts.user(token);
        String pltType = need(b, "pltType");
        if (!payMethods.contains(pltType)) {
            throw new ApiError(BAD_REQUEST, "pay method " + pltType + " is not allowed");
        }
        need(b, "productId");
        need(b, "payCurrency");
        double amount;
        try {
            amount = Double.parseDouble(need(b, "amount"));
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (!(amount > 0)) {
            throw new ApiError(BAD_REQUEST, "invalid amount");
        }
        Order o = new Order(String.format("LD%08d", nextOrder++), user.userId, amount, b);
        orders.put(o.orderId, o);

        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.orderId);
        d.addProperty("platformOrderId", o.platformOrderId);
        d.addProperty("iapProductId", o.productId);
        d.addProperty("payAmount", o.amount);
        d.addProperty("payCurrency", o.currency);
        d.addProperty("payUrl", baseUrl + "pay/" + o.orderId);
        return d;
    }

    synchronized JsonObject query(String orderId) {
        Order o = known(orderId);
        JsonObject d = new JsonObject();
        d.addProperty("orderId", o.orderId);
        d.addProperty("orderStatus", o.status);
        return d;
    }

    synchronized Object saveRole(String token, JsonObject b) {
        Account user = accounts.user(token);
        need(b, "cpRoleId");
        JsonObject saved = b.deepCopy();
        saved.addProperty("userId", user.userId);
        roles.add(saved);
        return null;
    }

    synchronized JsonObject ticket(JsonObject b) {
        Order o = known(need(b, "orderId"));
        String channel = need(b, "channel");
        o.tickets.add(b);
        JsonObject d = new JsonObject();
        d.addProperty("channel", channel);
        d.addProperty("orderId", o.orderId);
        return d;
    }

    /** Checks the request shape only: the stand-in verifies no store purchase tokens. */
    static Object supplement(JsonObject b) {
        JsonElement tokens = b.get("tokens");
        if (tokens == null || !tokens.isJsonArray() || tokens.getAsJsonArray().isEmpty()) {
            throw new ApiError(BAD_REQUEST, "tokens is required");
        }
        need(b, "productType");
        return null;
    }

    synchronized void mark(String orderId, String status) {
        Order o = orders.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        if (!o.status.equals("WAIT_BUYER_PAY")) {
            throw new IllegalStateException("order " + orderId + " is already " + o.status);
        }
        o.status = status;
    }

    synchronized String payPage(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? null : ServerStub.html("Order " + o.orderId,
                o.productName + " - " + o.amount + " " + o.currency + " - " + o.status);
    }

    synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    synchronized List<JsonObject> roles() {
        return new ArrayList<>(roles);
    }

    private Order known(String orderId) {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null) {
            throw new ApiError(NOT_FOUND, "order not found");
        }
        return o;
    }
}
