/*
 * Wraps the ILogin implementation for one LoginMode and forwards every ILogin call to it. The
 * implementation is created by reflection from the class name the mode supplies. When that class
 * cannot be created, the wrapper still works: logout, onActivityResult and release do nothing, and
 * login reports an error through the config callback instead of failing.
 */
package com.ld.game.login.impl;

import android.content.Intent;

import com.ld.game.login.ILogin;
import com.ld.game.login.LDLoginConfig;
import com.ld.game.login.LoginMode;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.util.LDUtil;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoginDelegate implements ILogin {
    private ILogin delegate;
    private final LoginMode mode;

    public LoginDelegate(LoginMode mode) {
        this.delegate = null;
        this.mode = mode;
        // The concrete login is loaded by class name, so it stays null when the module is not included
        try {
            // newInstance needs a public no-argument constructor; a missing class, a throwing
            // constructor or a class that is not an ILogin all end in the catch and leave delegate
            // null.
            this.delegate = (ILogin) Class.forName(mode.getCls()).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(final LDLoginConfig config) {
        if (this.delegate != null) {
            this.delegate.login(config);
        } else {
            LDUtil.runMain(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // The suffix is the mode value in lower case, so a value of "Google" would
                    // name com.ld.game.login:google; the error code is -1, and nothing is reported
                    // when config.callback is null.
                    String moduleSuffix = LoginDelegate.this.mode.getValue().toLowerCase(Locale.getDefault());
                    if (config.callback != null) {
                        config.callback.onThirdError(config.requestCode, new LDException(-1, "请开发人员自检是否引入依赖-> com.ld.game.login:" + moduleSuffix));
                    }
                    return null;
                }
            });
        }
    }

    @Override
    public void logout() {
        if (this.delegate != null) {
            this.delegate.logout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, LDLoginConfig config) {
        if (this.delegate != null) {
            this.delegate.onActivityResult(requestCode, resultCode, data, config);
        }
    }

    @Override
    public void release() {
        if (this.delegate != null) {
            this.delegate.release();
        }
    }
}
