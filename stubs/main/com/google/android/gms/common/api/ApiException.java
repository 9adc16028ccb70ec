/*
 * Stand-in for Google Sign-In (play-services-auth), which these machines lack: only the members
 * the SDK calls. The account is the one carried by the result intent (extras "id", "idToken",
 * "email", "photoUrl"); an intent without one is a cancelled sign-in.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode) {
        super(CommonStatusCodes.getStatusCodeString(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
