/*
 * Fits Google sign-in to the ILogin contract by handing login, logout and activity results to the
 * GoogleManager singleton, which does the work and reports through the config's callback.
 */
package com.ld.game.login.adapters;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.ld.game.login.ILogin;
import com.ld.game.login.LDLoginConfig;
import com.melvitor.sdk.util.LDLog;

public class GoogleLogin implements ILogin {

    @Override
    public void login(LDLoginConfig loginConfig) {
        // A null config is dropped without any callback.
        if (loginConfig == null) return;
        LDLog.e("ILogin -> GoogleLogin login");
        GoogleManager.getInstance().login(loginConfig);
    }

    @Override
    public void logout() {
        GoogleManager.getInstance().logout();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data, @Nullable LDLoginConfig loginConfig) {
        LDLog.e("ILogin -> GoogleLogin onActivityResult");
       GoogleManager.getInstance().onActivityResult(requestCode, resultCode,data,loginConfig);
    }
}
