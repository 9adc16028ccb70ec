/*
 * Stand-in for the VK ID SDK, which these machines lack: only the members the SDK calls. There is
 * no VK app or VK server here, so an authorization ends as cancelled; logout succeeds.
 */
package com.vk.id;

public class VKIDAuthFail {

    private final String description;

    public VKIDAuthFail(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public static final class Canceled extends VKIDAuthFail {
        public Canceled(String description) {
            super(description);
        }
    }
}
