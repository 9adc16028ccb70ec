/*
 * Holds the result of creating an order: platform and payer order ids, the Google IAP product id,
 * amount, currency and payment URL.
 */
package com.ld.game.core.bean;

public class CreateOrderDto {
    //平台订单号
    public String orderId;
    //支付方订单号
    public String platformOrderId;
    //googleIap产品Id
    public String iapProductId;
    //订单金额
    public Double payAmount;
    //货币单位
    public String payCurrency;
    //支付地址
    public String payUrl;

    @Override
    public String toString() {
        // payUrl is not included in this string.
        return "CreateOrderDto{" +
                "orderId='" + orderId + '\'' +
                ", platformOrderId='" + platformOrderId + '\'' +
                ", iapProductId='" + iapProductId + '\'' +
                ", payAmount=" + payAmount +
                ", payCurrency='" + payCurrency + '\'' +
                '}';
    }
}
