/*
 * Stand-in for the VK ID SDK, which these machines lack: only the members the SDK calls. There is
 * no VK app or VK server here, so an authorization ends as cancelled; logout succeeds.
 */
package com.vk.id.auth;

public final class VKIDAuthParams {

    public enum Theme { Dark }

    private VKIDAuthParams() {
    }

    public static final class Builder {

        public Builder setTheme(Theme theme) {
            return this;
        }

        public Builder setCodeChallenge(String codeChallenge) {
            return this;
        }

        public VKIDAuthParams build() {
            return new VKIDAuthParams();
        }
    }
}
