/*
 * Wraps a single account name string.
 */
package com.ld.game.core.bean;

public class UsernameDto {
//    注册账户
    public String account;
}
