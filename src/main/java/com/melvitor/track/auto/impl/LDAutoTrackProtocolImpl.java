package com.melvitor.track.auto.impl;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.melvitor.track.auto.utils.PageTools;
import com.melvitor.track.auto.core.AutoTrackEngine;

import java.util.List;

import org.json.JSONObject;

/**
 * Maps string method names onto AutoTrackEngine calls. Void operations and unknown names return
 * null.
 */
public class LDAutoTrackProtocolImpl {

    private final AutoTrackEngine mProtocolImp;

    public LDAutoTrackProtocolImpl() {
        mProtocolImp = new AutoTrackEngine();
    }

    /**
     * Arguments are cast without checks, so a wrong type or a short array throws at the cast. The
     * return type T is unchecked, so a mismatch surfaces at the caller's assignment.
     */
    public <T> T invokeModuleFunction(String methodName, Object... parameters) {
        switch (methodName) {
            case "enableAutoTrackFragment":
                mProtocolImp.enableAutoTrackFragment((Class) parameters[0]);
                break;
            case "enableAutoTrackFragments":
                mProtocolImp.enableAutoTrackFragments((List<Class<?>>) parameters[0]);
                break;
            case "ignoreView":
                // Arity picks the overload: one argument is the view alone, two add a boolean. A
                // null second argument fails when it is unboxed.
                if (parameters.length == 1) {
                    mProtocolImp.ignoreView((View) parameters[0]);
                } else {
                    mProtocolImp.ignoreView((View) parameters[0], (boolean) parameters[1]);
                }
                break;
            case "isTrackFragmentAppViewScreenEnabled":
                // Primitive results are boxed with Boolean.valueOf so they fit the generic return
                // type.
                return (T) Boolean.valueOf(mProtocolImp.isTrackFragmentAppViewScreenEnabled());
            case "isFragmentAutoTrackAppViewScreen":
                return (T) Boolean.valueOf(mProtocolImp.isFragmentAutoTrackAppViewScreen((Class<?>) parameters[0]));
            case "isActivityAutoTrackAppViewScreenIgnored":
                return (T) Boolean.valueOf(mProtocolImp.isActivityAutoTrackAppViewScreenIgnored((Class<?>) parameters[0]));
            case "isActivityAutoTrackAppClickIgnored":
                return (T) Boolean.valueOf(mProtocolImp.isActivityAutoTrackAppClickIgnored((Class<?>) parameters[0]));
            case "getIgnoredViewTypeList":
                return (T) mProtocolImp.getIgnoredViewTypeList();

            case "ignoreViewType":
                mProtocolImp.ignoreViewType((Class<?>) parameters[0]);
                break;
            case "trackFragmentAppViewScreen":
                mProtocolImp.trackFragmentAppViewScreen();
                break;
            case "setViewFragmentName":
                mProtocolImp.setViewFragmentName((View) parameters[0], (String) parameters[1]);
                break;
            case "setViewActivity":
                mProtocolImp.setViewActivity((View) parameters[0], (Activity) parameters[1]);
                break;
            case "setViewProperties":
                mProtocolImp.setViewProperties((View) parameters[0], (JSONObject) parameters[1]);
                break;
            case "setViewID":
                // View is tested before Dialog. Anything else, including null, goes to the Object
                // overload.
                if (parameters[0] instanceof View) {
                    mProtocolImp.setViewID((View) parameters[0], (String) parameters[1]);
                } else if (parameters[0] instanceof Dialog) {
                    mProtocolImp.setViewID((Dialog) parameters[0], (String) parameters[1]);
                } else {
                    mProtocolImp.setViewID(parameters[0], (String) parameters[1]);
                }
                break;
            case "trackViewAppClick":
                // With one argument the click is tracked without extra properties.
                if (parameters.length == 1) {
                    mProtocolImp.trackViewAppClick((View) parameters[0]);
                } else {
                    mProtocolImp.trackViewAppClick((View) parameters[0], (JSONObject) parameters[1]);
                }
                break;
            case "getLastScreenName":
                return (T) mProtocolImp.getLastScreenName();
            case "clearLastScreenName":
                mProtocolImp.clearLastScreenName();
                break;
            case "clearReferrerWhenAppEnd":
                mProtocolImp.clearReferrerWhenAppEnd();
                break;
            case "getLastScreenTrackProperties":
                return (T) mProtocolImp.getLastScreenTrackProperties();
            case "getReferrerScreenTitle":
                // This result comes from PageTools rather than from the engine.
                return (T) PageTools.getReferrerTitle();
            case "ignoreAutoTrackFragments":
                mProtocolImp.ignoreAutoTrackFragments((List<Class<?>>) parameters[0]);
                break;
            case "ignoreAutoTrackFragment":
                mProtocolImp.ignoreAutoTrackFragment((Class<?>) parameters[0]);
                break;
            case "resumeIgnoredAutoTrackFragments":
                mProtocolImp.resumeIgnoredAutoTrackFragments((List<Class<?>>) parameters[0]);
                break;
            case "resumeIgnoredAutoTrackFragment":
                mProtocolImp.resumeIgnoredAutoTrackFragment((Class<?>) parameters[0]);
                break;
            case "trackViewScreen":
                if (parameters.length == 1) {
                    // With one argument, an Activity takes the Activity overload and any other
                    // object takes the Object overload. With two, the arguments are a name string
                    // plus properties.
                    if (parameters[0] instanceof Activity) {
                        mProtocolImp.trackViewScreen((Activity) parameters[0]);
                    } else {
                        mProtocolImp.trackViewScreen(parameters[0]);
                    }
                } else {
                    mProtocolImp.trackViewScreen((String) parameters[0], (JSONObject) parameters[1]);
                }
                break;
            case "ignoreAutoTrackActivity":
                mProtocolImp.ignoreAutoTrackActivity((Class<?>) parameters[0]);
                break;
            case "ignoreAutoTrackActivities":
                mProtocolImp.ignoreAutoTrackActivities((List<Class<?>>) parameters[0]);
                break;
            case "resumeAutoTrackActivity":
                mProtocolImp.resumeAutoTrackActivity((Class<?>) parameters[0]);
                break;
            case "resumeAutoTrackActivities":
                mProtocolImp.resumeAutoTrackActivities((List<Class<?>>) parameters[0]);
                break;
            case "isAutoTrackEnabled":
                return (T) Boolean.valueOf(mProtocolImp.isAutoTrackEnabled());
            default:
                break;
        }
        // Void cases and unknown names both reach here, so a null result does not show whether the
        // name was recognised.
        return null;
    }
}
