/*
 * Describes a login platform that reports support and creates its ILogin; availability defaults to
 * support.
 */
package com.ld.game.login;

public interface LoginProvider {
    String getProviderName();
    String getProviderCode();
    boolean isSupported();
    ILogin createLogin();

    default boolean isAvailable() {
        return isSupported();
    }
}
