/*
 * Stand-in for the VK ID SDK, which these machines lack: only the members the SDK calls. An
 * authorization starts the VK app's screen for a result; the result's auth code and device id
 * (extras "code", "device_id") sign in, a result without them is a cancel. Logout succeeds.
 */
package com.vk.id.auth;

public final class VKIDAuthParams {

    public enum Theme { Dark }

    private final String codeChallenge;

    private VKIDAuthParams(String codeChallenge) {
        this.codeChallenge = codeChallenge;
    }

    public String getCodeChallenge() {
        return codeChallenge;
    }

    public static final class Builder {

        private String codeChallenge;

        public Builder setTheme(Theme theme) {
            return this;
        }

        public Builder setCodeChallenge(String codeChallenge) {
            this.codeChallenge = codeChallenge;
            return this;
        }

        public VKIDAuthParams build() {
            return new VKIDAuthParams(codeChallenge);
        }
    }
}
