/*
 * Holds the app and platform user ids in memory and mirrors them in AppDataStore as one JSON
 * string under key_login_id. loadFromCache restores them, updateLoginId replaces and saves both,
 * and deleteLoginId clears both. The getters return the in-memory values, which are null until
 * loaded or set.
 */
package com.melvitor.track.manager;

import android.text.TextUtils;

import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.data.store.AppDataStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps and caches the user login ids
 */
public final class LoginIdManager {

    private final String loginIdKey = "key_login_id";
    private String appUid;
    private String platformUid;


    public LoginIdManager() {

    }

    /**
     * Load cache information
     */
    public final void loadFromCache() {
        String loginIdJson = AppDataStore.getInstance().get(loginIdKey, "");
        // Nothing stored, or an empty string, leaves the current ids untouched.
        if (TextUtils.isEmpty(loginIdJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(loginIdJson);
            // Each id is read only if its key exists, so a missing key keeps that field's current
            // value.
            if (jsonObject.has("app_uid")) {
                appUid = jsonObject.optString("app_uid", "");
            }
            if (jsonObject.has("platform_uid")) {
                platformUid = jsonObject.optString("platform_uid", "");
            }
            LDLog.i("LoginTrackManager-> loadUserIdFromCache:" + appUid + "," + platformUid);
        } catch (JSONException e) {
            LDLog.e(e);
        }
    }

    /**
     * Set users to log in
     */
    public final void updateLoginId(String appUid, String platformUid) {
        this.appUid = appUid;
        this.platformUid = platformUid;
        // Both ids are replaced together, so passing null for one clears it in memory.
        AppDataStore.getInstance().put(loginIdKey, toJson());
        LDLog.i("LoginTrackManager-> updateLoginId:" + toJson());
    }

    /**
     * Delete user login information
     */
    public final void deleteLoginId() {
        this.appUid = null;
        this.platformUid = null;
        AppDataStore.getInstance().remove(loginIdKey);
        LDLog.i("LoginTrackManager-> deleteLoginId");
    }

    /**
     * Serialize data
     */
    private String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_uid", appUid);
            jsonObject.put("platform_uid", platformUid);
            return jsonObject.toString();
        } catch (JSONException e) {
            LDLog.e(e);
        }
        // On a JSONException the empty string is stored, which loadFromCache then treats as
        // nothing saved.
        return "";
    }

    /**
     * Get the app user id
     */
    public final String getAppUid() {
        return appUid;
    }

    /**
     * Get the platform user id
     */
    public final String getPlatformUid() {
        return platformUid;
    }
}
