/*
 * Describes one third-party account bound to a user; LDUser.bindTypes holds a list of these.
 */
package com.ld.game.core.bean;

import java.io.Serializable;

public class BindTypeDto implements Serializable {
//    绑定类型
    public String bindType;
//    第三方用户Id，即第三方账户的唯一Id
    public String thirdUserId;
//    第三方用户名，即第三方账户名称
    public String thirdNickName;
//    第三方邮箱
    public String thirdEmail;
}
