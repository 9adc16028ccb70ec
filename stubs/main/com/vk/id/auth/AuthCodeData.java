/*
 * Stand-in for the VK ID SDK, which these machines lack: only the members the SDK calls. There is
 * no VK app or VK server here, so an authorization ends as cancelled; logout succeeds.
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
