/*
 * No-op ILogin: login, logout and activity results each only write an error-level log line, so
 * none of them produces a result or invokes a callback.
 */
package com.ld.game.login.impl;

import android.content.Intent;

import com.ld.game.login.ILogin;
import com.ld.game.login.LDLoginConfig;
import com.melvitor.sdk.util.LDLog;

public final class EmptyLogin implements ILogin {
    @Override
    public void login(LDLoginConfig config) {
        LDLog.e("EmptyLogin -> login");
    }

    @Override
    public void logout() {
        LDLog.e("EmptyLogin -> logout");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, LDLoginConfig config) {
        LDLog.e("EmptyLogin -> onActivityResult");
    }

}
