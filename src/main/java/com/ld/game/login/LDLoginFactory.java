/*
 * Builds an ILogin for a mode: an empty adapter class name yields EmptyLogin, and any other name a
 * LoginDelegate.
 */
package com.ld.game.login;

import com.ld.game.login.impl.EmptyLogin;
import com.ld.game.login.impl.LoginDelegate;

public final class LDLoginFactory {
    private LDLoginFactory() {
    }

    public static ILogin build(LoginMode loginMode) {
        if (loginMode.getCls().isEmpty()) {
            return new EmptyLogin();
        }
        return new LoginDelegate(loginMode);
    }
}
