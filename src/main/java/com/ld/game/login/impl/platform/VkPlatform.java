package com.ld.game.login.impl.platform;

import com.ld.game.login.ILogin;
import com.ld.game.login.LDLoginFactory;
import com.ld.game.login.LoginMode;
import com.ld.game.login.LoginProvider;
import com.melvitor.sdk.util.LDSdkUtils;
import com.melvitor.sdk.util.LDUtil;

public final class VkPlatform implements LoginProvider {
    private ILogin login;

    @Override
    public String getProviderName() {
        return "VK";
    }

    @Override
    public String getProviderCode() {
        return "com.vkontakte.android";
    }

    /**
     * Available only when the app with the same package name as getProviderCode is installed. Keep
     * the two strings in sync.
     */
    @Override
    public boolean isSupported() {
        return LDSdkUtils.checkInstallApp(LDUtil.getApp(), "com.vkontakte.android");
    }

    @Override
    public ILogin createLogin() {
        // Built on first use and then cached, so every later call returns the same ILogin.
        if (this.login == null) {
            this.login = LDLoginFactory.build(LoginMode.VK);
        }
        return this.login;
    }
}
