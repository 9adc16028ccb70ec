/*
 * Pairs a platform order id with a status that is kept as a raw string rather than an OrderStatus
 * constant.
 */
package com.ld.game.core.bean;

public class OrderStatusDto {
    //平台订单号
    public String orderId;
    public String orderStatus;
}
