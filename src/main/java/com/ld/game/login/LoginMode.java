/*
 * Lists the login modes, each pairing a string value with the fully qualified name of its adapter
 * class. NONE, AUTO, USERNAME and SILENT leave the class name empty, which LDLoginFactory maps to
 * EmptyLogin.
 */
package com.ld.game.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum LoginMode {
    NONE("NONE",""),

    /**自动登录*/
    AUTO("AUTO",""),

    /**用户名登录*/
    USERNAME("USERNAME",""),

    /**静默登录*/
    SILENT("SILENT",""),

    /**FACEBOOK 登录*/
    FACEBOOK("FACEBOOK","com.ld.game.login.adapters.FacebookLogin"),

    /** GOOGLE 登录*/
    GOOGLE("GOOGLE","com.ld.game.login.adapters.GoogleLogin"),

    /** line 登录*/
    LINE("LINE","com.ld.game.login.adapters.LineLogin"),

    /** vk 登录*/
    VK("VK","com.ld.game.login.adapters.VkLogin"),

    /** Telegram 登录*/
    TELEGRAM("TELEGRAM","com.ld.game.login.adapters.TelegramLogin");

    private final String value;
    private final String cls;

    LoginMode(String value, String cls) {
        this.value = value;
        this.cls = cls;
    }

    public final String getValue() {
        return this.value;
    }

    public final String getCls() {
        return cls;
    }

    /**
     * Does an exact, case-sensitive match on value; an unknown or null value returns null.
     */
    @Nullable
    public static LoginMode fromValue(String value) {
        for(LoginMode builtin : values()) {
            if (builtin.value.equals(value)) {
                return builtin;
            }
        }

        return null;
    }

    /**
     * Returns value, which for each constant equals its name, so fromValue(mode.toString()) gives
     * the same mode back.
     */
    @NonNull
    @Override
    public final String toString() {
        return this.value;
    }
}
