package com.melvitor.sdk.internal;

public interface LDPayCallback {

    void onSuccess(String uid, String orderId);

    void onError(LDException e);

    void onCancel();
}
