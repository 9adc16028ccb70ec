/*
 * Stand-in for the VK ID SDK, which these machines lack: only the members the SDK calls. An
 * authorization starts the VK app's screen for a result; the result's auth code and device id
 * (extras "code", "device_id") sign in, a result without them is a cancel. Logout succeeds.
 */
package com.vk.id;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistryOwner;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LifecycleOwner;

import com.vk.id.auth.AuthCodeData;
import com.vk.id.auth.VKIDAuthCallback;
import com.vk.id.auth.VKIDAuthParams;
import com.vk.id.logout.VKIDLogoutCallback;
import com.vk.id.logout.VKIDLogoutParams;

public final class VKID {

    public static final Companion Companion = new Companion();

    /** The VK app's authorization screen, started for a result. */
    public static final String ACTION_AUTHORIZE = "com.vk.id.AUTHORIZE";
    public static final String VK_APP = "com.vkontakte.android";

    private static VKID instance;

    /** The app's VK client id: the manifest's "VKIDClientID" meta-data. */
    private final String clientId;

    private VKID(String clientId) {
        this.clientId = clientId;
    }

    public static final class Companion {

        public void init(Context context) {
            Bundle meta = null;
            try {
                meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                // no client id
            }
            instance = new VKID(meta == null ? null : meta.getString("VKIDClientID"));
        }

        public VKID getInstance() {
            if (instance == null) {
                throw new IllegalStateException("VKID is not initialized");
            }
            return instance;
        }
    }

    @SuppressWarnings("unchecked")
    public void authorize(LifecycleOwner owner, VKIDAuthCallback callback, VKIDAuthParams params) {
        ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ActivityResultRegistryOwner) owner).getActivityResultRegistry().register("vkid_auth",
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    Intent data = result.getData();
                    if (data == null || data.getStringExtra("code") == null || data.getStringExtra("device_id") == null) {
                        callback.onFail(new VKIDAuthFail.Canceled("authorization cancelled"));
                    } else {
                        callback.onAuthCode(new AuthCodeData(data.getStringExtra("code"), data.getStringExtra("device_id")), false);
                    }
                });
        launcher[0].launch(new Intent(ACTION_AUTHORIZE).setPackage(VK_APP)
                .putExtra("client_id", clientId).putExtra("code_challenge", params.getCodeChallenge()));
    }

    public void logout(VKIDLogoutCallback callback, LifecycleOwner owner, VKIDLogoutParams params) {
        callback.onSuccess();
    }
}
