package com.ld.game.login;

import androidx.annotation.NonNull;

import com.ld.game.core.LDUser;

/**
 * Receives the outcome of a third-party login. OAuth results carry the LoginMode; a PC login
 * delivers a ready LDUser.
 */
public interface IThirdLoginCallback {

    /**
     * third-party OAuth login success
     * @param loginMode login mode
     * @param authLoginResult  result data
     */
    void onThirdOAuthSuccess(@NonNull LoginMode loginMode , LDLoginResult authLoginResult);


    /**
     * pc Login Success
     * @param result  result data
     */
    void onThirdPcSuccess(LDUser result);



    /**
     * login failed or error
     * @param requestCode request code
     * @param error error
     */
    void onThirdError(int requestCode,Exception error);


}
