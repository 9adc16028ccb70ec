package com.ld.game.login;

import android.content.Intent;

/**
 * The login contract of a platform; only login and release must be written.
 */
public interface LoginActions {

    /**
     * login with config
     * @param loginConfig params
     */
    void login(LDLoginConfig loginConfig);

    /**
     * deliver activity result
     * @param requestCode request code
     * @param resultCode result code
     * @param data data
     * @param loginConfig login config
     */
    default void onActivityResult(int requestCode, int resultCode, Intent data, LDLoginConfig loginConfig) {
        // 默认空实现
    }

    /**
     * release what the login holds
     */
    void release();
}
