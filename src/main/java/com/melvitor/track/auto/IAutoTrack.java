/*
 * Declares the auto-track operations on top of IFragment: ignore lists for activities and view
 * types, per-view id, activity, fragment name, ignore flag and properties, the last-screen state,
 * and manual screen and click events. AutoTrackEngine has a public method with the same name and
 * parameters for each method declared here.
 */
package com.melvitor.track.auto;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.List;

import org.json.JSONObject;

/**
 * The auto-track API; each name is also a method key of the ld_module_autotrack module.
 */
public interface IAutoTrack extends IFragment {

    boolean isAutoTrackEnabled();

    void ignoreAutoTrackActivities(List<Class<?>> activitiesList);

    void resumeAutoTrackActivities(List<Class<?>> activitiesList);

    void ignoreAutoTrackActivity(Class<?> activity);

    void resumeAutoTrackActivity(Class<?> activity);

    boolean isActivityAutoTrackAppViewScreenIgnored(Class<?> activity);

    boolean isActivityAutoTrackAppClickIgnored(Class<?> activity);

    void setViewID(View view, String viewID);

    void setViewID(Dialog view, String viewID);

    /**
     * Java picks an overload by static type, so a View or Dialog passed through a variable typed
     * Object reaches this overload and not the View or Dialog one.
     */
    void setViewID(Object alertDialog, String viewID);

    void setViewActivity(View view, Activity activity);

    void setViewFragmentName(View view, String fragmentName);

    void ignoreView(View view);

    void ignoreView(View view, boolean ignore);

    void setViewProperties(View view, JSONObject properties);

    List<Class<?>> getIgnoredViewTypeList();

    void ignoreViewType(Class<?> viewType);

    String getLastScreenName();

    void clearReferrerWhenAppEnd();

    void clearLastScreenName();

    JSONObject getLastScreenTrackProperties();

    void trackViewScreen(String url, JSONObject properties);

    void trackViewScreen(Activity activity);

    /**
     * Because the parameter is Object, this overload names no fragment class, and any fragment
     * type can be passed.
     */
    void trackViewScreen(Object fragment);

    void trackViewAppClick(View view);

    void trackViewAppClick(View view, JSONObject properties);
}
