/*
 * Plugs the game module into the SDK protocol layer under the name "ld_module_game". It keeps an
 * on/off flag for the host to set and read, and passes each keyed method call on to
 * ProtocolMethodDispatcher.
 */
package com.ld.game.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvitor.sdk.protocol.IProtocol;

/**
 * 游戏模块协议实现
 */
public class MelviTorProtocol implements IProtocol {


    private boolean enabled = true;

    private ProtocolMethodDispatcher invoker;

    @Override
    public void init(Context context) {
         invoker = new ProtocolMethodDispatcher();
    }

    @Override
    public void setEnable(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
        }
    }

    @Override
    public String getName() {
        return "ld_module_game";
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Nullable
    @Override
    public <T> T invokeMethod(@NonNull String key, @Nullable Object... params) {
        // Calls the static dispatch directly, so the result is whatever the key yields, and null
        // for unknown keys.
        return ProtocolMethodDispatcher.dispatch(key, params);
    }
}
