/*
 * Stand-in for the Adjust analytics plug-in that LDAnalytics loads by name: Adjust's SDK and
 * servers can't be had here, so it records each call it gets, for a run or test to read.
 */
package com.ld.game.analytics;

import android.content.Context;

import com.melvitor.sdk.plugin.analytics.IAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LDAdjust implements IAnalytics {

    /** Each call as "name: arguments", oldest first. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void init(Context context) {
        CALLS.add("init");
    }

    @Override
    public void onBindUserId(String userId) {
        CALLS.add("onBindUserId: " + userId);
    }

    @Override
    public void onPayEnd(String orderId, Double amount, String currency, Exception e) {
        CALLS.add("onPayEnd: " + orderId + " " + amount + " " + currency + " " + e);
    }

    @Override
    public void onFirstOpen() {
        CALLS.add("onFirstOpen");
    }

    @Override
    public void onCustomEvent(String event, Map<String, Object> extras) {
        CALLS.add("onCustomEvent: " + event + " " + extras);
    }
}
