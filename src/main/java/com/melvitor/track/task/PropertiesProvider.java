/*
 * Supplies a JSONObject of properties on request through getProperties.
 */
package com.melvitor.track.task;

import org.json.JSONObject;

public interface PropertiesProvider {
    JSONObject getProperties();
}
