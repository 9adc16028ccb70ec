/*
 * Contract for supplying extra tracking properties for an AdapterView list item, looked up by its
 * position.
 */
package com.melvitor.track.auto;

import org.json.JSONException;
import org.json.JSONObject;

public interface IAdapterViewItemTrackProperties {
    /**
     * AdapterView 列表项的属性
     *
     * @param position
     */
    JSONObject getItemTrackProperties(int position) throws JSONException;
}
