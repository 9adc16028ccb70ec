/*
 * Runs Google sign-in through Play Services in two halves. login wraps the config callback in a
 * ThirdCallback, checks Play Services and the SDK's client id, then launches the sign-in activity
 * with the config's request code. The host activity must pass the matching result to
 * onActivityResult, which turns the returned task into an LDLoginResult, a cancel or an error. One
 * lazily built GoogleSignInClient serves both login and logout.
 */
package com.ld.game.login.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.ld.game.login.LDLoginConfig;
import com.ld.game.login.LDLoginResult;
import com.ld.game.login.LoginMode;
import com.ld.game.login.track.ThirdCallback;
import com.melvitor.sdk.LDSdk;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;

public class GoogleManager {

    /**
     * Built once by getGoogleClient with double-checked locking; volatile makes a fully built
     * client visible to other threads without taking the lock.
     */
    private volatile GoogleSignInClient googleClient;
    private static final Object googleClientLock = new Object();

    private GoogleManager() {
    }

    private static class SingletonHolder {
        static final GoogleManager INSTANCE = new GoogleManager();
    }

    public static GoogleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * The first call's client id fixes the options, and later ids are not applied. Using the
     * application context keeps the client from holding an activity.
     */
    private GoogleSignInClient getGoogleClient(Context context, String googleClientId) {
        if (googleClient == null) {
            synchronized (googleClientLock) {
                if (googleClient == null) {
                    GoogleSignInOptions gso = new GoogleSignInOptions
                            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestId()
                            .requestProfile()
                            .requestIdToken(googleClientId)
                            .requestEmail()
                            .build();
                    googleClient = GoogleSignIn.getClient(
                            context.getApplicationContext(),
                            gso);
                }
            }
        }
        return googleClient;
    }


    /**
     * getResult throws ApiException when sign-in failed. Cancellation by the user maps to
     * onCancel, and every other status code to onError with the code and its readable name.
     */
    private void handleSignInResult(int requestCode, Task<GoogleSignInAccount> task, ThirdCallback loginListener) {
        try {
            GoogleSignInAccount acct = task.getResult(ApiException.class);
            if (acct != null) {
                Uri photoUrl = acct.getPhotoUrl();
                // A missing photo stays null instead of becoming the text "null".
                String imageUrl = photoUrl == null ? null : photoUrl.toString();
                // The email goes in the user-name slot and the ID token in the token slot.
                LDLoginResult loginResult = new LDLoginResult(acct.getIdToken(), acct.getId(), acct.getEmail(), imageUrl, requestCode);
                loginListener.onSuccess(loginResult);
            } else {
                loginListener.onError(requestCode, new LDException("Google sign in failed: account is null."));
            }
        } catch (ApiException e) {
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                loginListener.onCancel(requestCode, new LDException("Google Sign in action canceled"));
            } else {
                loginListener.onError(requestCode, new LDException(e.getStatusCode(), "Google login failed: " + CommonStatusCodes.getStatusCodeString(e.getStatusCode())));
            }
        }
    }


    /**
     * Reports failures to the listener itself, so callers only need to return when it yields
     * false.
     */
    public boolean checkGoogleAvailable(Context context, int requestCode, ThirdCallback loginListener) {
        if (context == null) {
            LDLog.e("checkGoogleAvailable -> context is null");
            loginListener.onError(requestCode, new LDException("context is null"));
            return false;
        }
        boolean available = LDUtil.isGooglePlayServicesAvailable(context);
        if (!available) {
            LDLog.e("checkGoogleAvailable -> GooglePlay Services not available");
            loginListener.onError(requestCode, new LDException(ResIdManger.getResString(LDSdk.getApp(), "ld_google_service")));
        }
        return available;
    }

    public void login(LDLoginConfig loginConfig) {
        // onStart fires before any check, so every failure below is reported after it.
        ThirdCallback loginListener = new ThirdCallback(LoginMode.GOOGLE, loginConfig.callback);
        loginListener.onStart();
        Activity activity = loginConfig.context;
        if (!checkGoogleAvailable(activity, loginConfig.requestCode, loginListener)) {
            return;
        }
        String googleClientId = LDSdk.getGoogleClientId();
        if (TextUtils.isEmpty(googleClientId)) {
            loginListener.onError(loginConfig.requestCode, new LDException("google clientId cannot be null or empty."));
            return;
        }
        // The result lands in the activity's onActivityResult with this request code, which must
        // then reach this manager's onActivityResult with the same config.
        Intent intent = getGoogleClient( activity, googleClientId).getSignInIntent();
        activity.startActivityForResult(intent, loginConfig.requestCode);
    }

    public void logout() {
        Context ctx = LDSdk.getApp();
        String googleClientId = LDSdk.getGoogleClientId();
        if (TextUtils.isEmpty(googleClientId)) {
            LDLog.e("GoogleManager-> google logout fail: google clientId is empty");
            return;
        }
        // Sign-out finishes asynchronously, and its outcome is only logged, not reported to any
        // callback.
        Task<Void> task = getGoogleClient(ctx, googleClientId).signOut();
        task.addOnSuccessListener( (v) -> {
            LDLog.i("GoogleManager-> google logout success");
        });
        task.addOnFailureListener((e) -> {
            LDLog.e("GoogleManager-> google logout fail:" + e.getMessage());
        });
    }

    public void onActivityResult(int requestCode, int resultCode,  @Nullable Intent data, @Nullable LDLoginConfig loginConfig) {
        final ThirdCallback loginListener = new ThirdCallback(LoginMode.GOOGLE, loginConfig.callback);
        // Only the config's own request code is handled; any other code is reported as an error
        // rather than ignored.
        if (requestCode == loginConfig.requestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(requestCode,task,loginListener);
        } else {
            loginListener.onError(requestCode, new LDException("Google login failed : unsupported request code."));
        }
    }


}
