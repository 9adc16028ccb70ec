/*
 * Maps third-party login modes to their platform providers.
 */
package com.ld.game.login;

import com.ld.game.login.impl.platform.FacebookPlatform;
import com.ld.game.login.impl.platform.GooglePlatform;
import com.ld.game.login.impl.platform.LinePlatform;
import com.ld.game.login.impl.platform.TelegramPlatform;
import com.ld.game.login.impl.platform.VkPlatform;

public final class LoginProviderFactory {
    /**
     * Returns null for NONE, AUTO, USERNAME and SILENT, so callers must check. A null mode throws
     * NullPointerException, since switching on a null enum does.
     */
    public static LoginProvider createProvider(LoginMode mode) {
        switch (mode) {
            case GOOGLE:
                return new GooglePlatform();
            case FACEBOOK:
                return new FacebookPlatform();
            case LINE:
                return new LinePlatform();
            case VK:
                return new VkPlatform();
            case TELEGRAM:
                return new TelegramPlatform();
            default:
                return null;
        }
    }
}
