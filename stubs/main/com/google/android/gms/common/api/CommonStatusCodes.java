/*
 * Stand-in for Google Sign-In (play-services-auth), which these machines lack: only the members
 * the SDK calls. The account is the one carried by the result intent (extras "id", "idToken",
 * "email", "photoUrl"); an intent without one is a cancelled sign-in.
 */
package com.google.android.gms.common.api;

public final class CommonStatusCodes {

    private CommonStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        return "status " + statusCode;
    }
}
