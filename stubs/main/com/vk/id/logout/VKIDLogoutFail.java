/*
 * Stand-in for the VK ID SDK, which these machines lack: only the members the SDK calls. An
 * authorization starts the VK app's screen for a result; the result's auth code and device id
 * (extras "code", "device_id") sign in, a result without them is a cancel. Logout succeeds.
 */
package com.vk.id.logout;

public final class VKIDLogoutFail {

    public String getDescription() {
        return "";
    }
}
