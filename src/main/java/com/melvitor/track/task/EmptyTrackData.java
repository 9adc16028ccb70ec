/*
 * A no-op implementation of the tracking API. Each action only logs its name and arguments through
 * LDLog.i, setters ignore their input, and queries return fixed values such as empty strings,
 * false, null or constant sizes. No method here forwards to a queue, store or network call, so
 * calls made on it record and send nothing. Callers can hold it in place of a working instance and
 * make the same calls without any event being kept.
 */
package com.melvitor.track.task;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.melvitor.sdk.util.LDLog;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public final class EmptyTrackData extends TrackApiImpl {

    /**
     * Uses the parent's no-argument constructor and takes no Context or config.
     */
    public EmptyTrackData() {
        super();
    }

    @Override
    public void setTrackEventInterceptor(TrackEventInterceptor trackEventInterceptor) {
        // The interceptor is not kept, so no event ever passes through it.
        LDLog.i("EmptyTrackData-> setTrackEventInterceptor");
    }

    @Override
    public void track(String eventName) {
        // Each track overload only logs. No event is built, queued or checked against an
        // interceptor.
        LDLog.i("EmptyTrackData-> track: eventName = " + eventName);
    }

    @Override
    public void track(String eventName, final JSONObject properties) {
        // Properties are logged through their toString, so a large JSONObject is written out in
        // full.
        LDLog.i("EmptyTrackData-> track: eventName = " + eventName + ",properties = " + properties);
    }

    @Override
    public void flush() {
        // Nothing is buffered, so there is nothing to send.
        LDLog.i("EmptyTrackData-> flush ");
    }

    @Override
    public void flushScheduled() {
        LDLog.i("EmptyTrackData-> flushScheduled");
    }

    @Override
    public void deleteAll() {
        LDLog.i("EmptyTrackData-> deleteAll");
    }

    @Override
    public void login(String loginId, String extra) {
        // The login id and extra are only logged; getAppUserId and getPlatformUserId still return
        // empty strings afterward.
        LDLog.i("EmptyTrackData-> login :" + loginId + " , " + extra);
    }

    @Override
    public void logout() {
        LDLog.i("EmptyTrackData-> logout");
    }

    @Override
    public String getAppUserId() {
        // Returns an empty string rather than null, so callers can use the result without a null
        // check.
        return "";
    }

    @Override
    public String getPlatformUserId() {
        return "";
    }

    @Override
    public void ignoreAutoTrackActivities(List<Class<?>> activitiesList) {
        LDLog.i("EmptyTrackData-> ignoreAutoTrackActivities :" + activitiesList);
    }

    @Override
    public void resumeAutoTrackActivities(List<Class<?>> activitiesList) {
        LDLog.i("EmptyTrackData-> resumeAutoTrackActivities :" + activitiesList);
    }

    @Override
    public void ignoreAutoTrackActivity(Class<?> activity) {
        LDLog.i("EmptyTrackData-> ignoreAutoTrackActivity :" + activity);
    }

    @Override
    public void resumeAutoTrackActivity(Class<?> activity) {
        LDLog.i("EmptyTrackData-> resumeAutoTrackActivity :" + activity);
    }

    @Override
    public void setViewID(View view, String viewID) {
        // Only the id is logged, not the view.
        LDLog.i("EmptyTrackData-> setViewID :" + viewID);
    }

    @Override
    public void setViewID(Dialog dialog, String viewID) {
        LDLog.i("EmptyTrackData-> setViewID :" + viewID);
    }

    @Override
    public void setViewID(Object view, String viewID) {
        LDLog.i("EmptyTrackData-> setViewID :" + viewID);
    }

    @Override
    public void setViewActivity(View view, Activity activity) {
        // Only the view is logged; the activity argument is ignored.
        LDLog.i("EmptyTrackData-> setViewActivity :" + view);
    }

    @Override
    public void setViewFragmentName(View view, String fragmentName) {
        LDLog.i("EmptyTrackData-> setViewFragmentName :" + view);
    }

    @Override
    public void ignoreView(View view) {
        LDLog.i("EmptyTrackData-> ignoreView :" + view);
    }

    @Override
    public void ignoreView(View view, boolean ignore) {
        LDLog.i("EmptyTrackData-> ignoreView :" + view);
    }

    @Override
    public void setViewProperties(View view, JSONObject properties) {
        LDLog.i("EmptyTrackData-> setViewProperties :" + view + "," + properties);
    }

    @Override
    public List<Class<?>> getIgnoredViewTypeList() {
        // Collections.EMPTY_LIST is the shared immutable raw empty list; adding to it throws
        // UnsupportedOperationException.
        return Collections.EMPTY_LIST;
    }

    @Override
    public void ignoreViewType(Class<?> viewType) {
        LDLog.i("EmptyTrackData-> ignoreViewType : " + viewType);
    }

    @Override
    public String getLastScreenName() {
        return "";
    }

    @Override
    public void resumeIgnoredAutoTrackFragment(Class<?> fragment) {
        LDLog.i("EmptyTrackData-> resumeIgnoredAutoTrackFragment: " + fragment);
    }

    @Override
    public void resumeIgnoredAutoTrackFragments(List<Class<?>> fragmentsList) {
        LDLog.i("EmptyTrackData-> resumeIgnoredAutoTrackFragments: " + fragmentsList);
    }

    @Override
    public void ignoreAutoTrackFragment(Class<?> fragment) {
        LDLog.i("EmptyTrackData-> ignoreAutoTrackFragment: " + fragment);
    }

    @Override
    public void ignoreAutoTrackFragments(List<Class<?>> fragmentList) {
        LDLog.i("EmptyTrackData-> ignoreAutoTrackFragments: " + fragmentList);
    }

    @Override
    public void enableAutoTrackFragments(List<Class<?>> fragmentsList) {
        LDLog.i("EmptyTrackData-> enableAutoTrackFragments: " + fragmentsList);
    }

    @Override
    public void enableAutoTrackFragment(Class<?> fragment) {
        LDLog.i("EmptyTrackData-> enableAutoTrackFragment: " + fragment);
    }

    @Override
    public void clearReferrerWhenAppEnd() {
        LDLog.i("EmptyTrackData-> clearReferrerWhenAppEnd");
    }

    @Override
    public void clearLastScreenName() {
        LDLog.i("EmptyTrackData-> clearLastScreenUrl");
    }

    @Override
    public void trackViewScreen(String url, JSONObject properties) {
        LDLog.i("EmptyTrackData-> trackViewScreen : " + url + " ," + properties);
    }

    @Override
    public void trackViewScreen(Activity activity) {
        LDLog.i("EmptyTrackData-> trackViewScreen : " + activity);
    }

    @Override
    public void trackViewScreen(Object fragment) {
        LDLog.i("EmptyTrackData-> trackViewScreen : " + fragment);
    }

    @Override
    public void trackViewAppClick(View view) {
        // Click events are logged with the view's toString and are not recorded.
        LDLog.i("EmptyTrackData-> trackViewAppClick : " + view);
    }

    @Override
    public void trackViewAppClick(View view, JSONObject properties) {
        LDLog.i("EmptyTrackData-> trackViewAppClick : " + view + " ," + properties);
    }

    @Override
    public void trackFragmentAppViewScreen() {
        LDLog.i("EmptyTrackData-> trackFragmentAppViewScreen");
    }

    /**
     * Ignored; getFlushBulkSize keeps returning 100.
     */
    @Override
    public void setFlushBulkSize(int flushBulkSize) {

    }

    @Override
    public int getFlushBulkSize() {
        return 100;
    }

    @Override
    public void setFlushInterval(int flushInterval) {

    }

    /**
     * Fixed at 15000, regardless of setFlushInterval.
     */
    @Override
    public int getFlushInterval() {
        return 15000;
    }

    @Override
    public void setMaxCacheSize(long maxCacheSize) {

    }

    @Override
    public long getMaxCacheSize() {
        // 32 * 1024 * 1024L = 33554432, the same figure AbstractTrackData uses as its default
        // cache size.
        return 32 * 1024 * 1024L;
    }

    /**
     * The activity checks report false for any class passed in.
     */
    @Override
    public boolean isActivityAutoTrackAppViewScreenIgnored(Class<?> activity) {
        return false;
    }

    @Override
    public boolean isActivityAutoTrackAppClickIgnored(Class<?> activity) {
        return false;
    }

    @Override
    public boolean isFragmentAutoTrackAppViewScreen(Class<?> fragment) {
        return false;
    }

    /**
     * Auto-tracking always reports disabled, which matches the ignore and enable calls above doing
     * nothing.
     */
    @Override
    public boolean isAutoTrackEnabled() {
        return false;
    }

    @Override
    public boolean isTrackFragmentAppViewScreenEnabled() {
        return false;
    }

    @Override
    public JSONObject getLastScreenTrackProperties() {
        // Returns null, unlike the empty strings above, so callers must check the result before
        // using it.
        return null;
    }
}
