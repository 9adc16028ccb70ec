/*
 * Stand-in for the VK ID SDK, which these machines lack: only the members the SDK calls. There is
 * no VK app or VK server here, so an authorization ends as cancelled; logout succeeds.
 */
package com.vk.id;

public final class AccessToken {
}
