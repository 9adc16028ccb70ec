/*
 * Turns string-named calls into typed calls on one AutoTrackEngine created with the instance.
 * invokeModuleFunction matches the name and casts each positional argument to the type the engine
 * method takes. Query names return their result cast to the caller's T, while action names and
 * unknown names return null. Where one name covers several engine overloads, the argument count or
 * the runtime type of the first argument picks the overload.
 */
package com.melvitor.track.auto.impl;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.melvitor.track.auto.utils.PageTools;
import com.melvitor.track.auto.core.AutoTrackEngine;

import java.util.List;

import org.json.JSONObject;

public class LDAutoTrackProtocolImpl {

    /**
     * Created once in the constructor and used by every dispatch on this instance.
     */
    private final AutoTrackEngine mEngine;

    public LDAutoTrackProtocolImpl() {
        mEngine = new AutoTrackEngine();
    }

    public <T> T invokeModuleFunction(String methodName, Object... parameters) {
        // A null methodName makes the string switch throw NullPointerException. Arguments are cast
        // without count or type checks, so a short array fails with ArrayIndexOutOfBoundsException
        // and a wrong type fails with ClassCastException.
        switch (methodName) {
            case "enableAutoTrackFragment":
                mEngine.enableAutoTrackFragment((Class) parameters[0]);
                break;
            case "enableAutoTrackFragments":
                mEngine.enableAutoTrackFragments((List<Class<?>>) parameters[0]);
                break;
            case "ignoreView":
                // One argument uses the single-View overload. Any other count reads the second
                // argument as a boolean, and unboxing it throws on null.
                if (parameters.length == 1) {
                    mEngine.ignoreView((View) parameters[0]);
                } else {
                    mEngine.ignoreView((View) parameters[0], (boolean) parameters[1]);
                }
                break;
            case "isTrackFragmentAppViewScreenEnabled":
                // Boolean results are boxed so they can pass through the generic T. The caller
                // must expect a Boolean, or the cast fails at the call site.
                return (T) Boolean.valueOf(mEngine.isTrackFragmentAppViewScreenEnabled());
            case "isFragmentAutoTrackAppViewScreen":
                return (T) Boolean.valueOf(mEngine.isFragmentAutoTrackAppViewScreen((Class<?>) parameters[0]));
            case "isActivityAutoTrackAppViewScreenIgnored":
                return (T) Boolean.valueOf(mEngine.isActivityAutoTrackAppViewScreenIgnored((Class<?>) parameters[0]));
            case "isActivityAutoTrackAppClickIgnored":
                return (T) Boolean.valueOf(mEngine.isActivityAutoTrackAppClickIgnored((Class<?>) parameters[0]));
            case "getIgnoredViewTypeList":
                return (T) mEngine.getIgnoredViewTypeList();

            case "ignoreViewType":
                mEngine.ignoreViewType((Class<?>) parameters[0]);
                break;
            case "trackFragmentAppViewScreen":
                mEngine.trackFragmentAppViewScreen();
                break;
            case "setViewFragmentName":
                mEngine.setViewFragmentName((View) parameters[0], (String) parameters[1]);
                break;
            case "setViewActivity":
                mEngine.setViewActivity((View) parameters[0], (Activity) parameters[1]);
                break;
            case "setViewProperties":
                mEngine.setViewProperties((View) parameters[0], (JSONObject) parameters[1]);
                break;
            case "setViewID":
                // The runtime type chooses the overload: a View or a Dialog gets its own overload,
                // and any other object, including null, goes to the Object overload.
                if (parameters[0] instanceof View) {
                    mEngine.setViewID((View) parameters[0], (String) parameters[1]);
                } else if (parameters[0] instanceof Dialog) {
                    mEngine.setViewID((Dialog) parameters[0], (String) parameters[1]);
                } else {
                    mEngine.setViewID(parameters[0], (String) parameters[1]);
                }
                break;
            case "trackViewAppClick":
                // One argument tracks the click alone; with two or more, the second argument is
                // passed as the JSONObject of extra properties.
                if (parameters.length == 1) {
                    mEngine.trackViewAppClick((View) parameters[0]);
                } else {
                    mEngine.trackViewAppClick((View) parameters[0], (JSONObject) parameters[1]);
                }
                break;
            case "getLastScreenName":
                return (T) mEngine.getLastScreenName();
            case "clearLastScreenName":
                mEngine.clearLastScreenName();
                break;
            case "clearReferrerWhenAppEnd":
                mEngine.clearReferrerWhenAppEnd();
                break;
            case "getLastScreenTrackProperties":
                return (T) mEngine.getLastScreenTrackProperties();
            case "getReferrerScreenTitle":
                // Unlike the other names, this calls a static method on PageTools instead of the
                // engine.
                return (T) PageTools.getReferrerTitle();
            case "ignoreAutoTrackFragments":
                mEngine.ignoreAutoTrackFragments((List<Class<?>>) parameters[0]);
                break;
            case "ignoreAutoTrackFragment":
                mEngine.ignoreAutoTrackFragment((Class<?>) parameters[0]);
                break;
            case "resumeIgnoredAutoTrackFragments":
                mEngine.resumeIgnoredAutoTrackFragments((List<Class<?>>) parameters[0]);
                break;
            case "resumeIgnoredAutoTrackFragment":
                mEngine.resumeIgnoredAutoTrackFragment((Class<?>) parameters[0]);
                break;
            case "trackViewScreen":
                // With one argument, an Activity gets its own overload and anything else goes to
                // the Object overload. With two, the first argument is the screen name and the
                // second its properties.
                if (parameters.length == 1) {
                    if (parameters[0] instanceof Activity) {
                        mEngine.trackViewScreen((Activity) parameters[0]);
                    } else {
                        mEngine.trackViewScreen(parameters[0]);
                    }
                } else {
                    mEngine.trackViewScreen((String) parameters[0], (JSONObject) parameters[1]);
                }
                break;
            case "ignoreAutoTrackActivity":
                mEngine.ignoreAutoTrackActivity((Class<?>) parameters[0]);
                break;
            case "ignoreAutoTrackActivities":
                mEngine.ignoreAutoTrackActivities((List<Class<?>>) parameters[0]);
                break;
            case "resumeAutoTrackActivity":
                mEngine.resumeAutoTrackActivity((Class<?>) parameters[0]);
                break;
            case "resumeAutoTrackActivities":
                mEngine.resumeAutoTrackActivities((List<Class<?>>) parameters[0]);
                break;
            case "isAutoTrackEnabled":
                return (T) Boolean.valueOf(mEngine.isAutoTrackEnabled());
            // Unknown names end up here and, like every action name, yield null, so a misspelled
            // name returns null with no error.
            default:
                break;
        }
        return null;
    }
}
