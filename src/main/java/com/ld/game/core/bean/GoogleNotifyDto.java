/*
 * Carries the fields of a Google purchase notification: LD order id, Google order id, product id,
 * subscription flag and purchase token.
 */
package com.ld.game.core.bean;

public class GoogleNotifyDto {
//    LD订单号
    public String appUid;
//    google订单号
    public String otherOrderId;
    public String productId;
    public String isSubscription;
    public String token;

    @Override
    public String toString() {
        return "GoogleNotifyDto{" +
                "appUid='" + appUid + '\'' +
                ", otherOrderId='" + otherOrderId + '\'' +
                ", productId='" + productId + '\'' +
                ", token='" + ((token != null && !token.isEmpty()) ? "***" : token) + '\'' +
                ", isSubscription='" + isSubscription + '\'' +
                '}';
    }
}
