/*
 * Describes one login attempt: the mode plus the credentials it needs. LDUser and ShareUserInfo
 * both build it.
 */
package com.ld.game.core.bean;

import com.ld.game.login.LoginMode;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    //客户端登陆模式
    public LoginMode loginMode;

    public String token;//自动登陆时使用
    public String userName;//用户名
    public String uid;//LD客户端的userId

    public String auth;
    public String password;//账户登录时使用
    public boolean rememberPwd = false;//是否记住密码
    public String lastLoginType;//最后一次登陆方式

    /**
     * Returns true only for USERNAME and SILENT; every other mode returns false, whatever
     * rememberPwd holds.
     */
    public boolean needRememberPwd() {
        return loginMode == LoginMode.USERNAME || loginMode == LoginMode.SILENT;
    }
}
