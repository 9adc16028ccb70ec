package com.melvitor.sdk.internal;

public interface LDLoginCallback {

    void onSuccess(String uid, String token);

    void onError(String msg);

    void onLogout();
}
