package com.melvitor.track.utils;

import android.os.Bundle;

import com.melvitor.sdk.util.LDLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {

    /**
     * A null bundle gives an empty object.
     */
    public static JSONObject convert2JSON(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            }
        }
        return json;
    }

    /**
     * A shallow copy that keeps the values as they are (a Date stays a Date); null for a null
     * source or a failed copy.
     */
    public static JSONObject cloneJsonObject(String eventName, JSONObject src) {
        if (src == null) {
            return null;
        }
        try {
            JSONObject copy = new JSONObject();
            mergeJSONObject(src, copy);
            return copy;
        } catch (JSONException e) {
            LDLog.e("cannot copy the properties of " + eventName + ": " + e);
            return null;
        }
    }

    /**
     * Puts every value of src into dest; a null src changes nothing.
     */
    public static void mergeJSONObject(JSONObject src, JSONObject dest) throws JSONException {
        if (src == null) {
            return;
        }
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            dest.put(key, src.opt(key));
        }
    }
}
