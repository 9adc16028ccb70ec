package com.ld.game.login.impl.platform;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ld.game.login.ILogin;
import com.ld.game.login.LDLoginFactory;
import com.ld.game.login.LoginMode;
import com.ld.game.login.LoginProvider;
import com.melvitor.sdk.util.LDUtil;

public final class TelegramPlatform implements LoginProvider {
    private ILogin login;

    @Override
    public String getProviderName() {
        return "Telegram";
    }

    /**
     * Not used by isSupported, which checks the link scheme instead.
     */
    @Override
    public String getProviderCode() {
        return "org.telegram.messenger";
    }

    @Override
    public boolean isSupported() {
        // Available when some activity can handle a tg:// link
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("tg://resolve"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, as
            // startActivity would need; an empty list gives false, and any exception thrown during
            // the lookup also gives false through the catch below.
            return !LDUtil.getApp().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public ILogin createLogin() {
        if (this.login == null) {
            this.login = LDLoginFactory.build(LoginMode.TELEGRAM);
        }
        return this.login;
    }
}
