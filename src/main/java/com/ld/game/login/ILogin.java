package com.ld.game.login;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * One login channel: start a login, sign out, and take activity results for the login it started.
 */
public interface ILogin {

    /**
     * login with config
     * @param loginConfig params
     */
    void login(LDLoginConfig loginConfig);

    /**
     * logout
     */
    void logout();

    /**
     * deliver activity result
     * @param requestCode request code
     * @param resultCode  result code
     * @param data data
     * @param loginConfig   params
     */
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data, @Nullable LDLoginConfig loginConfig);

    /**
     * No-op by default; implementations that hold state across a login override it.
     */
    default void release(){}
}
