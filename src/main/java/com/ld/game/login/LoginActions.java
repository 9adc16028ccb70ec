package com.ld.game.login;

import android.content.Intent;

/**
 * Alternative login contract; only login2 and logout must be written.
 */
public interface LoginActions {

    /**
     * login with config
     * @param loginConfig params
     */
    void login2(LDLoginConfig loginConfig);

    /**
     * deliver activity result
     * @param requestCode request code
     * @param resultCode result code
     * @param data data
     * @param loginConfig login config
     */
    default void onActivityResult2(int requestCode, int resultCode, Intent data, LDLoginConfig loginConfig) {
        // 默认空实现
    }

    /**
     * logout
     */
    void logout();
}
