/*
 * Declares the per-channel handler that LDPushServiceDelegate creates by class name and forwards
 * service events to: service creation, new token, received message, deleted messages and errors.
 */
package com.melvitor.sdk.plugin.push;

import android.content.Context;

import java.util.List;

public interface IPushServiceDelegate {

    /** Service.onCreate */
    void handleServiceCreate(Context context);

    /** onNewToken */
    void handleNewToken(String token);

    /** onMessageReceived */
    void handleMessageReceived(Context context, Object remoteMessage);

    /** onDeletedMessages */
    void handleDeletedMessages();

    /** onError */
    void handleError(List<?> errors);
}
