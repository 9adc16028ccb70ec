/*
 * Stand-in for the VK ID SDK, which these machines lack: only the members the SDK calls. There is
 * no VK app or VK server here, so an authorization ends as cancelled; logout succeeds.
 */
package com.vk.id;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.vk.id.auth.VKIDAuthCallback;
import com.vk.id.auth.VKIDAuthParams;
import com.vk.id.logout.VKIDLogoutCallback;
import com.vk.id.logout.VKIDLogoutParams;

public final class VKID {

    public static final Companion Companion = new Companion();

    private static VKID instance;

    public static final class Companion {

        public void init(Context context) {
            instance = new VKID();
        }

        public VKID getInstance() {
            if (instance == null) {
                throw new IllegalStateException("VKID is not initialized");
            }
            return instance;
        }
    }

    public void authorize(LifecycleOwner owner, VKIDAuthCallback callback, VKIDAuthParams params) {
        callback.onFail(new VKIDAuthFail.Canceled("no VK app on this machine"));
    }

    public void logout(VKIDLogoutCallback callback, LifecycleOwner owner, VKIDLogoutParams params) {
        callback.onSuccess();
    }
}
