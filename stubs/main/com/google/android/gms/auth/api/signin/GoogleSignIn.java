/*
 * Stand-in for Google Sign-In (play-services-auth), which these machines lack: only the members
 * the SDK calls. The account is the one carried by the result intent (extras "id", "idToken",
 * "email", "photoUrl"); an intent without one is a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Task.failed(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        return Task.done(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken"),
                data.getStringExtra("email"), data.getStringExtra("photoUrl")));
    }
}
