/*
 * Names the email kinds that can be sent; the value strings differ from the constant names, e.g.
 * UPDATE_PASSWORD returns "CHANGE_PASSWORD".
 */
package com.ld.game.core.bean;

// 发送邮件类型
public enum SendType {
    UPDATE_PASSWORD("CHANGE_PASSWORD"),
    BIND("BIND_EMAIL");
    private final String value;

    SendType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

}
