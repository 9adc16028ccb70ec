/*
 * Stand-in for Google Sign-In (play-services-auth), which these machines lack: only the members
 * the SDK calls. The account is the one carried by the result intent (extras "id", "idToken",
 * "email", "photoUrl"); an intent without one is a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String email;
    private final String photoUrl;

    GoogleSignInAccount(String id, String idToken, String email, String photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
