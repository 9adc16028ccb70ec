/*
 * Lists the order states; each constant's value string, returned by getValue, equals its own name.
 */
package com.ld.game.core.bean;

public enum OrderStatus {
    WAIT_BUYER_PAY("WAIT_BUYER_PAY"),
    SUCCESS("SUCCESS"),
    CLOSE("CLOSE"),
    REFUND("REFUND"),
    FAIL("FAIL");

    private final String value;

    OrderStatus(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

}
