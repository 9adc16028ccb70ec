package com.ld.game.login.impl.oauth;

import android.content.Intent;

import com.ld.game.login.LDLoginConfig;
import com.ld.game.login.LoginPlatform;
import com.ld.game.login.OAuthLogin;
import com.melvitor.sdk.util.LDLog;

/**
 * Forwards every call to the platform's ILogin, which the platform builds on first use and reuses
 * afterwards.
 */
public final class NativeOAuthLogin implements OAuthLogin {
    private final LoginPlatform platform;

    public NativeOAuthLogin(LoginPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void login(LDLoginConfig config) {
        this.platform.getLogin().login(config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, LDLoginConfig config) {
        // config is dereferenced here, so it must not be null.
        LDLog.e("NativeOAuthLogin-> handleThirdLoginResult, requestCode: " + config.requestCode);
        this.platform.getLogin().onActivityResult(requestCode, resultCode, data, config);
    }

    @Override
    public void release() {
        this.platform.getLogin().release();
    }
}
