/*
 * Holds user data in Serializable form (token, id, login type, names, password, email and avatar)
 * and converts it to a LoginInfo. The conversion picks the login mode solely from whether a
 * password is present.
 */
package com.ld.game.core.bean;

import android.text.TextUtils;

import com.ld.game.login.LoginMode;

import java.io.Serializable;

public class ShareUserInfo implements Serializable {

    /**
     * 登录后获取的会话凭证Token
     */
    public String ldUserToken;
    /**
     * LD客户端的Id
     */
    public String ldUserId;
    /**
     * 客户端登录方式
     */
    public String loginType;
    /**
     * 用户名
     */
    public String userName;
    /**
     * 昵称
     */
    public String nickName;
    /**
     * 密码
     */
    public String password;
    /**
     * 邮箱
     */
    public String email;

    /**
     * 头像
     */
    public String headPortraitUrl;

    /**
     * 将ShareUserInfo 换 LoginInfo
     */
    public LoginInfo convertLoginInfo() {
        LoginInfo loginInfo = new LoginInfo();
        // With a null or empty password, this builds an AUTO login from ldUserId and ldUserToken,
        // and userName is left null.
        if (TextUtils.isEmpty(password)) {
            loginInfo.loginMode = LoginMode.AUTO;
            loginInfo.uid = ldUserId;
            loginInfo.token = ldUserToken;
        } else {
            // With a password, this builds a USERNAME login from userName and password; the id and
            // token are not copied, and rememberPwd stays false even though needRememberPwd will
            // return true.
            loginInfo.loginMode = LoginMode.USERNAME;
            loginInfo.userName = userName;
            loginInfo.password = password;
        }
        return loginInfo;
    }

    @Override
    public String toString() {
        // Only loginType and ldUserId are printed; the token and password are left out.
        return "ShareUserInfo{" +
                "loginType='" + loginType + '\'' +
                ", ldUserId='" + ldUserId + '\'' +
                '}';
    }
}
