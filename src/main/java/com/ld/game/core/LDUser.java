/*
 * Holds a logged-in user's account and session data as a Serializable bean and can turn it into a
 * LoginInfo for automatic login.
 */
package com.ld.game.core;

import com.ld.game.core.bean.BindTypeDto;
import com.ld.game.core.bean.LoginInfo;
import com.ld.game.login.LoginMode;

import java.io.Serializable;
import java.util.List;

public class LDUser implements Serializable {

    /**
     * 客户端唯一id
     */
    public String userId = "";
    /**
     * 登录返回的会话凭证
     */
    public String token = "";
    // 会话凭证过期日期
    public String tokenExpireAt = "";
    /**
     * 开发商登录后的cpToken
     */
    public String cpToken = null;
    /**
     * 客户端的登录名
     */
    public String userName = null;
    /**
     * 客户端的昵称
     */
    public String nickName = null;
    /**
     * 客户端的邮箱
     */
    public String email = null;
    /**
     * 客户端最后一次的登录方式
     */
    public String lastLoginType = LoginMode.NONE.getValue();
    /**
     * 头像url
     */
    public String headPortraitUrl = null;
    /**
     * Third-party accounts bound to this user, one BindTypeDto per binding; null until it is
     * assigned.
     */
    public List<BindTypeDto> bindTypes = null;

    /**
     * 是否是新用户
     */
    public Boolean newUser = null;

    /**
     * 密码
     */
    public String password = null;

    /**
     * google登录账号
     */
    public String googleAccount = null;
    /**
     * vk登录账号
     */
    public String vkAccount = null;


    /**
     * User 换 LoginInfo
     */
    public LoginInfo convertLoginInfo() {
        LoginInfo loginInfo = new LoginInfo();
        // Always builds an AUTO login from the stored userId and token with rememberPwd set true;
        // the password and email are not copied.
        loginInfo.loginMode = LoginMode.AUTO;
        loginInfo.userName = userName;
        loginInfo.uid = userId;
        loginInfo.token = token;
        loginInfo.lastLoginType = lastLoginType;
        loginInfo.rememberPwd = true;
        return loginInfo;
    }

    @Override
    public String toString() {
        // Prints only userId and lastLoginType, so token, password and email are left out of the
        // string.
        return "LDUser{" +
                "userId='" + userId + '\'' +
                ", lastLoginType='" + lastLoginType + '\'' +
                '}';
    }
}
