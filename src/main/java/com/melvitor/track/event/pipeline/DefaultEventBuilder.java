/*
 * Turns an EventBuilder into a stored TrackEvent. It clones the caller's properties, drops events
 * the storage policy forbids, stamps ids and time, and adds app, device and identifier attributes.
 * It then merges the configured public properties and attaches the session id and login ids.
 * Finally it asks the interceptor to accept the event and saves it through EventStorageUtils. A
 * policy or interceptor rejection, or any throw outside a step's own guard, makes buildEvent
 * return null.
 */
package com.melvitor.track.event.pipeline;

import android.text.TextUtils;

import com.melvitor.sdk.LDSdk;
import com.melvitor.sdk.internal.LDIdentifiers;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.event.EventBuilder;
import com.melvitor.track.event.TrackContext;
import com.melvitor.track.event.TrackEvent;
import com.melvitor.track.event.TrackEventData;
import com.melvitor.track.manager.SessionManager;
import com.melvitor.track.task.CoreHelper;
import com.melvitor.track.utils.DeviceInfoUtils;
import com.melvitor.track.utils.EventStorageUtils;
import com.melvitor.track.utils.JSONUtils;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * Default collection processing
 */
final class DefaultEventBuilder extends BaseEventInterceptor {

    /**
     * Kept alongside the base class's config for the SDK version and the login id manager.
     */
    private final TrackContext trackContext;

    public DefaultEventBuilder(TrackContext context) {
        super(context);
        this.trackContext = context;
    }

    /**
     * Build an event
     */
    @Override
    public final TrackEventData buildEvent(EventBuilder trackEventBuilder) {
        try {
            JSONObject properties = JSONUtils.cloneJsonObject(trackEventBuilder.getEventName(), trackEventBuilder.getProperties());
            if (properties == null) {
                properties = new JSONObject();
            }
            // Check the reporting policy
            if (!EventStorageUtils.isEventAllowed(trackEventBuilder.getEventName())) {
                return null;
            }

            // Set the cloned properties to the event
            TrackEvent trackEvent = new TrackEvent();
            trackEvent.setProperties(properties);
            // Failures in these setters are only logged; the event continues with whatever fields
            // were set.
            try {
                // Start processing the event data
                trackEvent.setAppId("YOUR_APP_ID");
                // The event id is a SecureRandom int written in decimal, so it can be negative,
                // e.g. "-1048576".
                trackEvent.setEventId(String.valueOf(new SecureRandom().nextInt()));
                trackEvent.setEventName(trackEventBuilder.getEventName());
                trackEvent.setTime(trackEventBuilder.getTime());
            } catch (Exception e) {
                LDLog.e(e);
            }
            // The null guard lets the attribute writes below go ahead even if the event hands back
            // no properties.
            JSONObject jsonObject = trackEvent.getProperties();
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            //Write common attributes
            jsonObject.put("app_id", "YOUR_APP_ID");
            jsonObject.put("app_name", DeviceInfoUtils.getAppName(LDSdk.getApp()));
            jsonObject.put("app_package_name", DeviceInfoUtils.getPackageName(LDSdk.getApp()));
            jsonObject.put("app_version", DeviceInfoUtils.getAppVersion(LDSdk.getApp()));
            jsonObject.put("sub_app_id", LDSdk.getPackageId());
            jsonObject.put("package_id", LDSdk.getPackageId());


            // Model and brand are joined with an underscore, as are system name and version
            // further down.
            jsonObject.put("model_brand", DeviceInfoUtils.getModel() + "_" + DeviceInfoUtils.getBrand());
            jsonObject.put("terminal", CoreHelper.OS);
            String advertId = LDIdentifiers.getAdvertId();
            // google_id is written only for a non-empty advertising id that differs from the
            // constant compared here; adjust_id likewise needs a non-empty value.
            if (!TextUtils.isEmpty(advertId) && !advertId.equals("00000000-0000-0000-0000-000000000000")) {
                jsonObject.put("google_id", advertId);
            }
            String adjustAdid = LDSdk.getAdjustAdid();
            if (!TextUtils.isEmpty(adjustAdid)) {
                jsonObject.put("adjust_id", adjustAdid);
            }
            jsonObject.put("android_id", DeviceInfoUtils.getAndroidId());
            jsonObject.put("openid", DeviceInfoUtils.getOpenId());
            jsonObject.put("mnq_mac", DeviceInfoUtils.getEmulatorMac());
            jsonObject.put("mnq_version", DeviceInfoUtils.getEmulatorVersion());
            jsonObject.put("device_id", DeviceInfoUtils.getDeviceId());
            jsonObject.put("sdk_version", trackContext.getTrackApi().getVersion());
            jsonObject.put("system_version", DeviceInfoUtils.getSystemName() + "_" + DeviceInfoUtils.getSystemVersion());


            // Set to event
            trackEvent.setProperties(jsonObject);

            JSONObject finalProperties = trackEvent.getProperties();
            // Public properties from the config settings are merged after the common attributes,
            // so which value wins on a shared key depends on how mergeJSONObject resolves it.
            JSONUtils.mergeJSONObject(config.settings.getPublicProperties(), finalProperties); // 公共事件属性


            try {
                // Set session attributes
                SessionManager.getInstance().attachSession(trackEvent.getProperties(), trackEvent.getTime());
            } catch (Exception e) {
                LDLog.e(e);
            }


            try {
                // Add user login id
                JSONObject eventProperties = trackEvent.getProperties();
                String appUid = trackContext.getLoginIdManager().getAppUid();
                String platformUid = trackContext.getLoginIdManager().getPlatformUid();
                // The has checks let ids already present, from the caller's properties or the
                // public ones, win over the login manager's values.
                if (!eventProperties.has("app_uid")) {
                    eventProperties.put("app_uid", appUid);
                }
                if (!eventProperties.has("platform_uid")) {
                    eventProperties.put("platform_uid", platformUid);
                }
            } catch (Exception e) {
                LDLog.e(e);
            }

            // Verify event
            if (!validateEvent(trackEvent)) {
                return null;
            }
            // Only accepted events reach storeEvent.
            EventStorageUtils.storeEvent(trackEvent.getEventName(), trackEvent.getProperties());
            return trackEvent;
        } catch (Exception e) {
            LDLog.e(e);
        }
        return null;
    }

}
