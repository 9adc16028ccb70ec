/*
 * Fits VK ID login to ILogin by delegating to the VkManager singleton. VK reports through its own
 * callback rather than an activity result, and release drops the manager's verifier and dialog.
 */
package com.ld.game.login.adapters;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.ld.game.login.ILogin;
import com.ld.game.login.LDLoginConfig;

public class VkLogin implements ILogin {

    @Override
    public void login(LDLoginConfig loginConfig) {
        VkManager.getInstance().login(loginConfig);
    }

    @Override
    public void logout() {
        VkManager.getInstance().logout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data, @Nullable LDLoginConfig loginConfig) {
        // 空实现，vk无返回处理
    }

    @Override
    public void release() {
        VkManager.getInstance().release();
    }

}
