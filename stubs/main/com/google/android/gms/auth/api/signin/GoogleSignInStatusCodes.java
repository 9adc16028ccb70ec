/*
 * Stand-in for Google Sign-In (play-services-auth), which these machines lack: only the members
 * the SDK calls. The account is the one carried by the result intent (extras "id", "idToken",
 * "email", "photoUrl"); an intent without one is a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {

    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
