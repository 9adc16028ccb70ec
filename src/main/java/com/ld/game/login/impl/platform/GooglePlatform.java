/*
 * Describes Google as a login provider. It counts as supported when Play Services is reported
 * available. createLogin builds the GOOGLE login through LDLoginFactory on first use and returns
 * that same cached instance on every later call.
 */
package com.ld.game.login.impl.platform;

import com.ld.game.login.ILogin;
import com.ld.game.login.LDLoginFactory;
import com.ld.game.login.LoginMode;
import com.ld.game.login.LoginProvider;
import com.melvitor.sdk.util.LDUtil;

public final class GooglePlatform implements LoginProvider {
    private ILogin login;

    @Override
    public String getProviderName() {
        return "Google Service";
    }

    @Override
    public String getProviderCode() {
        return "com.google.android.gms";
    }

    @Override
    public boolean isSupported() {
        return LDUtil.isGooglePlayServicesAvailable(LDUtil.getApp());
    }

    @Override
    public ILogin createLogin() {
        if (this.login == null) {
            this.login = LDLoginFactory.build(LoginMode.GOOGLE);
        }
        return this.login;
    }
}
