/*
 * Gives event builders a validation step that runs the configured event interceptor. When the
 * event is accepted, it turns any Date property into formatted text in place. Subclasses call
 * validateEvent after filling in an event, and a false result means the event is dropped.
 */
package com.melvitor.track.event.pipeline;

import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.event.EventStages;
import com.melvitor.track.event.TrackConfig;
import com.melvitor.track.event.TrackContext;
import com.melvitor.track.event.TrackEvent;
import com.melvitor.track.task.TrackEventInterceptor;
import com.melvitor.track.utils.DateFormatUtils;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Basic interception of events
 */
public abstract class BaseEventInterceptor implements EventStages.EventBuilderStage {
    protected TrackConfig config;

    public BaseEventInterceptor(TrackContext context) {
        config = context.getConfig();
    }


    /**
     * Verify event
     */
    protected final boolean validateEvent(TrackEvent event) {

        if (!interceptEvent(event.getEventName(), event.getProperties())) {
            LDLog.i(event.getEventName() + " event can not enter database");
            return false;
        }
        return true;
    }

    /**
     * event verification
     */
    private boolean interceptEvent(String eventName, JSONObject properties) {
        TrackEventInterceptor interceptor = config.eventInterceptor;
        // Starts true, so with no interceptor, or one that throws, the event is accepted.
        boolean canAddEvent = true;
        if (interceptor != null) {
            LDLog.i("SDK have set trackEvent callBack");
            try {
                canAddEvent = interceptor.onIntercept(eventName, properties);
            } catch (Exception e) {
                LDLog.e(e);
            }

            // Conversion runs only when an interceptor is set and accepted the event, so without
            // an interceptor Date values stay as they are.
            if (canAddEvent) {
                try {
                    // 解决事件属性传输为 Date类型的问题
                    Iterator<String> iterator = properties.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = properties.opt(key);
                        // Date values become text in DateFormatUtils.DEFAULT_FORMAT; every other
                        // value is put back unchanged under the same key.
                        if (value instanceof Date) {
                            String newValue = DateFormatUtils.format((Date) value, DateFormatUtils.DEFAULT_FORMAT);
                            properties.put(key, newValue);
                        } else {
                            properties.put(key, value);
                        }
                    }
                } catch (Exception e) {
                    LDLog.e(e);
                }
            }
        }
        return canAddEvent;
    }

}
