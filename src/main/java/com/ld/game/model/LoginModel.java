/*
 * Client-side account API. Each public method builds a string map of form fields, turns it into a
 * request body with LDUtil.toRequestBody and enqueues the matching LDLoginService call obtained
 * from getPublishService. Every reply is passed through LDUtil.runMain before it reaches the
 * caller's tracker or callback, and the reply is dropped when that tracker or callback is null.
 * Passwords go through encryptPassword before they enter any map. Login, register and PC-login
 * requests also get app, package and channel fields from addCommonParams; the email, bind, profile
 * and upload requests do not.
 */
package com.ld.game.model;

import android.text.TextUtils;

import com.ld.game.core.LDUser;
import com.ld.game.core.bean.BindTypeDto;
import com.ld.game.core.bean.ProfileDto;
import com.ld.game.core.bean.SendType;
import com.ld.game.core.bean.UploadAuthDto;
import com.ld.game.core.bean.UsernameDto;
import com.ld.game.login.LoginMode;
import com.ld.game.login.track.LoginQueryTrack;
import com.melvitor.sdk.LDSdk;
import com.melvitor.sdk.internal.LDApiCallback;
import com.melvitor.sdk.internal.LDApiOkCallback;
import com.melvitor.sdk.internal.LDCallback;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDNative;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.net.LDApiModel;
import com.melvitor.sdk.util.LDDeviceUtils;
import com.melvitor.sdk.util.LDUtil;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LoginModel extends LDApiModel<LDLoginService> {
    @Override
    public Class<LDLoginService> getApiClass() {
        return LDLoginService.class;
    }

    /**
     * Resumes a saved session: sends the AUTO loginType together with the stored userId and its
     * token, and reports the resulting LDUser or LDException to track.trackLoginEnd.
     */
    public final void loginAuto(String uid, String token, final LoginQueryTrack track) {
        Map<String, String> params = new HashMap<>();
        params.put("loginType", LoginMode.AUTO.getValue());
        params.put("userId", uid);
        params.put("oauthToken", token);
        params.put("brand", LDDeviceUtils.getBrand());
        params.put("model", LDDeviceUtils.getModel());
        // addCommonParams adds its fields to params and returns the same map, so appId, subAppId
        // and any channelId are present before the map is turned into a body.
        getPublishService().userLogin(LDUtil.toRequestBody(addCommonParams(params))).enqueue(new LDApiCallback<LDUser>() {
            @Override
            public final void done(LDUser user, LDException exception) {
                // The tracker is called through LDUtil.runMain, not directly inside the network
                // callback; with a null track the outcome is discarded.
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        if (track != null) {
                            track.trackLoginEnd(user, exception);
                            return null;
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Third-party login: the mode's value becomes loginType and the platform token goes in
     * oauthToken; unlike loginAuto, no userId is sent.
     */
    public final void loginWithMode(LoginMode mode, String token, final LoginQueryTrack track) {
        Map<String, String> params = new HashMap<>();
        params.put("loginType", mode.getValue());
        params.put("oauthToken", token);
        params.put("brand", LDDeviceUtils.getBrand());
        params.put("model", LDDeviceUtils.getModel());
        getPublishService().userLogin(LDUtil.toRequestBody(addCommonParams(params))).enqueue(new LDApiCallback<LDUser>() {
            @Override
            public final void done(LDUser user, LDException exception) {
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        if (track != null) {
                            track.trackLoginEnd(user, exception);
                            return null;
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Account-and-password login; the password is encrypted before it is put in the map, so the
     * typed text is never part of the request.
     */
    public final void loginWithUsername(String account, String password, final LoginQueryTrack track) {
        Map<String, String> params = new HashMap<>();
        params.put("loginType", LoginMode.USERNAME.getValue());
        params.put("account", account);
        params.put("password", encryptPassword(password));
        params.put("brand", LDDeviceUtils.getBrand());
        params.put("model", LDDeviceUtils.getModel());
        getPublishService().userLogin(LDUtil.toRequestBody(addCommonParams(params))).enqueue(new LDApiCallback<LDUser>() {
            @Override
            public final void done(LDUser user, LDException exception) {
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        if (track != null) {
                            track.trackLoginEnd(user, exception);
                            return null;
                        }
                        return null;
                    }
                });
            }
        });
    }


    /**
     * Creates an account: password and confirmPassword are both encrypted from the same argument,
     * and agreePolicy is always sent as the string true.
     */
    public final void register(String username, String password, final LDQueryCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", username);
        params.put("password", encryptPassword(password));
        params.put("agreePolicy", "true");
        params.put("confirmPassword", encryptPassword(password));
        params.put("brand", LDDeviceUtils.getBrand());
        params.put("model", LDDeviceUtils.getModel());
        // The reply payload is ignored; only the boolean result from LDApiOkCallback and any
        // exception are passed on, with the result boxed as a Boolean.
        getPublishService().register(LDUtil.toRequestBody(addCommonParams(params))).enqueue(new LDApiOkCallback<Object>() {
            @Override
            public void done(final boolean result, final LDException exception) {
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        if (callback != null) {
                            callback.done(Boolean.valueOf(result), exception);
                            return null;
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Asks for a generated username with no request body and passes on only the account field of
     * the reply.
     */
    public final void generateUsername(final LDQueryCallback<String> callback) {
        getPublishService().generateUsername().enqueue(new LDApiCallback<UsernameDto>() {
            @Override
            public final void done(UsernameDto response, final LDException exception) {
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        // A non-null response gives (account, null) even if an exception was also
                        // supplied; a null response gives (null, exception).
                        if (response != null) {
                            if (callback != null) {
                                callback.done(response.account, null);
                                return null;
                            }
                            return null;
                        } else if (callback == null) {
                            return null;
                        } else {
                            callback.done(null, exception);
                            return null;
                        }
                    }
                });
            }
        });
    }

    /**
     * Same fields as loginWithUsername but with the SILENT loginType, and the result goes to an
     * LDQueryCallback instead of a tracker, so trackLoginEnd never fires for it.
     */
    public final void silentLogin(String account, String password, final LDQueryCallback<LDUser> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("loginType", LoginMode.SILENT.getValue());
        params.put("account", account);
        params.put("password", encryptPassword(password));
        params.put("brand", LDDeviceUtils.getBrand());
        params.put("model", LDDeviceUtils.getModel());
        getPublishService().userLogin(LDUtil.toRequestBody(addCommonParams(params))).enqueue(new LDApiCallback<LDUser>() {
            @Override
            public final void done(LDUser response, final LDException exception) {
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        if (callback != null) {
                            callback.done(response, exception);
                            return null;
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Requests an email code for the scene given by sendType's value; this body skips
     * addCommonParams, so only email and scene are sent.
     */
    public final void sendEmailCode(SendType sendType, String email, final LDCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("scene", sendType.getValue());
        getPublishService().sendEmail(LDUtil.toRequestBody(params)).enqueue(new LDApiOkCallback<Object>() {
            @Override
            public void done(final boolean result, final LDException exception) {
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        if (callback != null) {
                            // Success is reported as (true, null), dropping any exception; failure
                            // as (false, exception). cancelAccount, changePassword and bindEmail
                            // report their results in the same way.
                            if (result) {
                                callback.done(true, null);
                            } else {
                                callback.done(false, exception);
                            }
                            return null;
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Sends no fields at all, so nothing in this request body identifies the account being
     * cancelled.
     */
    public final void cancelAccount(final LDCallback<Boolean> callback) {
        getPublishService().cancelOut().enqueue(new LDApiOkCallback<Object>() {
            @Override
            public void done(final boolean result, final LDException exception) {
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        if (callback != null) {
                            if (result) {
                                callback.done(true, null);
                            } else {
                                callback.done(false, exception);
                            }
                            return null;
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Resets a password with an emailed code: newPassword and confirmPassword are both encrypted
     * from newPassword, while account, email and code are sent as given and no common fields are
     * added.
     */
    public final void changePassword(String account, String email, String emailCode, String newPassword, final LDCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("email", email);
        params.put("emailCode", emailCode);
        params.put("newPassword", encryptPassword(newPassword));
        params.put("confirmPassword", encryptPassword(newPassword));
        getPublishService().changePassword(LDUtil.toRequestBody(params)).enqueue(new LDApiOkCallback<Object>() {
            @Override
            public void done(final boolean result, final LDException exception) {
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        if (callback != null) {
                            if (result) {
                                callback.done(true, null);
                            } else {
                                callback.done(false, exception);
                            }
                            return null;
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Sends only the email and its code; no account or common fields are included in the body.
     */
    public final void bindEmail(String email, String emailCode, final LDCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("emailCode", emailCode);
        getPublishService().bindEmail(LDUtil.toRequestBody(params)).enqueue(new LDApiOkCallback<Object>() {
            @Override
            public void done(final boolean result, final LDException exception) {
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        if (callback != null) {
                            if (result) {
                                callback.done(true, null);
                            } else {
                                callback.done(false, exception);
                            }
                            return null;
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Links a third-party account: the mode's value goes in oauthType rather than loginType, and
     * the BindTypeDto and exception are forwarded as received, so either may be null.
     */
    public final void bindOauth(LoginMode loginMode, String oauthToken, final LDCallback<BindTypeDto> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("oauthToken", oauthToken);
        params.put("oauthType", loginMode.getValue());
        getPublishService().bindOauth(LDUtil.toRequestBody(params)).enqueue(new LDApiCallback<BindTypeDto>() {
            @Override
            public final void done(BindTypeDto result, final LDException exception) {
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        if (callBack != null) {
                            callBack.done(result, exception);
                            return null;
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * The uid and token go in the body explicitly, and the ProfileDto and exception are forwarded
     * unchanged, so callers must handle a null profile.
     */
    public final void getProfile(String uid, String token, final LDQueryCallback<ProfileDto> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        getPublishService().getProfileInfo(LDUtil.toRequestBody(params)).enqueue(new LDApiCallback<ProfileDto>() {
            @Override
            public final void done(ProfileDto result, final LDException exception) {
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        if (callBack != null) {
                            callBack.done(result, exception);
                            return null;
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Requests credentials for uploading a log file with the given extension; authType is always
     * the string 2, and the UploadAuthDto is forwarded unchanged.
     */
    public final void genLogUploadAuth(String extensionName, final LDQueryCallback<UploadAuthDto> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("authType", "2");
        params.put("fileExtensionName", extensionName);
        getPublishService().genLogUploadAuth(LDUtil.toRequestBody(params)).enqueue(new LDApiCallback<UploadAuthDto>() {
            @Override
            public final void done(UploadAuthDto result, final LDException exception) {
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        if (callBack != null) {
                            callBack.done(result, exception);
                            return null;
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * mode is sent as loginMode exactly as passed, with no LoginMode conversion, and the code
     * comes back as a plain string payload.
     */
    public final void genPcLoginCode(String mode, final LDQueryCallback<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("loginMode", mode);
        params.put("brand", LDDeviceUtils.getBrand());
        params.put("model", LDDeviceUtils.getModel());
        // The return value can be ignored because addCommonParams adds its fields to params in
        // place.
        addCommonParams(params);
        getPublishService().genPcLoginCode(LDUtil.toRequestBody(params)).enqueue(new LDApiCallback<String>() {
            @Override
            public final void done(String result, final LDException exception) {
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        if (callBack != null) {
                            callBack.done(result, exception);
                            return null;
                        }
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Logs in with a code, sending only that code plus the common fields; the LDUser and exception
     * go to callBack unchanged.
     */
    public final void pcLogin(String code, final LDQueryCallback<LDUser> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        addCommonParams(params);
        getPublishService().pcLogin(LDUtil.toRequestBody(params)).enqueue(new LDApiCallback<LDUser>() {
            @Override
            public final void done(LDUser result, final LDException exception) {
                LDUtil.runMain(new Function0<Unit>() {
                    @Override
                    public final Unit invoke() {
                        if (callBack != null) {
                            callBack.done(result, exception);
                            return null;
                        }
                        return null;
                    }
                });
            }
        });
    }

    // The password is wrapped in quotes before the native encryption
    private static String encryptPassword(String password) {
        // For example, abc is encrypted as the five characters "abc" including the quotes, and the
        // output is then lower-cased with the default locale; a null password is not rejected and
        // becomes the quoted text null.
        return LDNative.INSTANCE.encrypt("\"" + password + "\"").toLowerCase();
    }

    /**
     * Adds appId, the package id as subAppId and, when present, channelId, overwriting any keys of
     * the same name; the map given in is the one returned.
     */
    private static Map<String, String> addCommonParams(Map<String, String> params) {
        params.put("appId", "YOUR_APP_ID");
        params.put("subAppId", LDSdk.getPackageId());
        String channelId = LDSdk.getChannelId();
        // TextUtils.isEmpty treats null as empty too, so a missing channel leaves the field out
        // rather than sending a null value.
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        return params;
    }
}
