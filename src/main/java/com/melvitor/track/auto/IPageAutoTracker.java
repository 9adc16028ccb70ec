/*
 * Contract for a page to report its own tracking name and properties; building the properties may
 * throw JSONException.
 */
package com.melvitor.track.auto;

import org.json.JSONException;
import org.json.JSONObject;

public interface IPageAutoTracker {
    /**
     * 页面名称
     */
    String getPageName();

    /**
     * 页面参数
     *
     * @throws JSONException
     */
    JSONObject getTrackProperties() throws JSONException;
}
