/*
 * Holds a store purchase's quantity, product IDs and purchase token as given, set only in the
 * constructor; the product list is stored and returned by reference, not copied.
 */
package com.melvitor.sdk.plugin.pay;

import java.util.List;

public class LDPurchase {
    private List<String> products;
    private int quantity;
    private String purchaseToken;

    public LDPurchase(int quantity, List<String> products, String purchaseToken) {
        this.products = products;
        this.quantity = quantity;
        this.purchaseToken = purchaseToken;
    }

    public int getQuantity() {
        return quantity;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
