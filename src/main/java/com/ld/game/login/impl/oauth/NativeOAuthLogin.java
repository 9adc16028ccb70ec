/*
 * Adapts a LoginProvider to LoginActions by asking the provider for its ILogin on every call and
 * forwarding login, activity results and release to it. Providers that cache their ILogin, as the
 * platform classes here do, make all three calls reach the same object, so state set up during
 * login is still there when the activity result arrives.
 */
package com.ld.game.login.impl.oauth;

import android.content.Intent;

import com.ld.game.login.LDLoginConfig;
import com.ld.game.login.LoginProvider;
import com.ld.game.login.LoginActions;
import com.melvitor.sdk.util.LDLog;

public final class NativeOAuthLogin implements LoginActions {
    private final LoginProvider platform;

    public NativeOAuthLogin(LoginProvider platform) {
        this.platform = platform;
    }

    @Override
    public void login(LDLoginConfig config) {
        this.platform.createLogin().login(config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, LDLoginConfig config) {
        LDLog.e("NativeOAuthLogin-> handleThirdLoginResult, requestCode: " + config.requestCode);
        this.platform.createLogin().onActivityResult(requestCode, resultCode, data, config);
    }

    @Override
    public void release() {
        this.platform.createLogin().release();
    }
}
