/*
 * Stand-in for the VK ID SDK, which these machines lack: only the members the SDK calls. An
 * authorization starts the VK app's screen for a result; the result's auth code and device id
 * (extras "code", "device_id") sign in, a result without them is a cancel. Logout succeeds.
 */
package com.vk.id.auth;

public final class AuthCodeData {

    private final String code;
    private final String deviceId;

    public AuthCodeData(String code, String deviceId) {
        this.code = code;
        this.deviceId = deviceId;
    }

    public String getCode() {
        return code;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
