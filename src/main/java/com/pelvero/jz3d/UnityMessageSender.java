package com.pelvero.jz3d;

import com.unity3d.player.UnityPlayer;

/**
 * Sends results to the Unity game: each is a call of one method, with a string argument, on the
 * game object that receives the SDK's messages.
 */
public class UnityMessageSender {

    /** The game object in the Unity scene that handles the SDK's messages. */
    public static final String GAME_OBJECT = "SdkManager";

    public static void sendToSdk(String method, String data) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, data);
    }

    public static void sendToSdk(String method) {
        sendToSdk(method, "");
    }
}
