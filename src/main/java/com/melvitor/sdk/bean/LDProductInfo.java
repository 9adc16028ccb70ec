package com.melvitor.sdk.bean;

/**
 * A store product as a pay adapter reports it.
 */
public class LDProductInfo {

    private final String productId;
    private final String price;
    private final String priceCurrencyCode;

    public LDProductInfo(String productId, String price, String priceCurrencyCode) {
        this.productId = productId;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
