package com.melvitor.sdk.bean;

/**
 * The game's order: what is bought, by whom, for how much.
 */
public class LDOrderInfo {

    private String cpOrderId;
    private String cpUserId;
    private String productId;
    private String productName;
    private String currencyType;
    private String amount;
    private String transparentParams;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpUserId() {
        return cpUserId;
    }

    public void setCpUserId(String cpUserId) {
        this.cpUserId = cpUserId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransparentParams() {
        return transparentParams;
    }

    @Override
    public String toString() {
        return "LDOrderInfo{cpOrderId=" + cpOrderId + ", cpUserId=" + cpUserId + ", productId=" + productId
                + ", productName=" + productName + ", currencyType=" + currencyType + ", amount=" + amount
                + ", transparentParams=" + transparentParams + "}";
    }
}
