/*
 * Keeps the auto-track ignore and enable lists in concurrent collections, stores per-view values
 * as View tags under R.id keys, and turns activities, fragments and views into screen and click
 * events sent through LDTrack. Every screen event goes through trackViewScreen(String,
 * JSONObject). That call advances PageTools so the previous screen becomes the referrer, and it
 * saves the sent object for getLastScreenTrackProperties. Click events read the tags written by
 * setViewID, setViewActivity, setViewFragmentName, ignoreView and setViewProperties, so those
 * calls affect only clicks tracked after them.
 */
package com.melvitor.track.auto.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melvitor.sdk.R;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.LDTrack;
import com.melvitor.track.auto.IAdapterViewItemTrackProperties;
import com.melvitor.track.auto.IPageAutoTracker;
import com.melvitor.track.auto.anno.LDIgnoreTrackClick;
import com.melvitor.track.auto.anno.LDIgnoreTrackViewScreen;
import com.melvitor.track.auto.anno.LDIgnoreTrackViewScreenAndClick;
import com.melvitor.track.auto.anno.LDTrackViewPageName;
import com.melvitor.track.auto.utils.PageTools;
import com.melvitor.track.event.TrackEventType;
import com.melvitor.track.utils.JSONUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The auto-track work: ignore lists, the values kept on views as tags, and the screen and click
 * events, sent through LDTrack.
 */
public class AutoTrackEngine {
    /**
     * Copy-on-write sets let ignore and resume calls run on any thread while checks read them
     * without locking, and adding a class twice keeps one entry.
     */
    private final Set<Class<?>> ignoredActivities = new CopyOnWriteArraySet<>();
    private final Set<Class<?>> ignoredFragments = new CopyOnWriteArraySet<>();
    /**
     * While this set is empty, every fragment that is not otherwise ignored is tracked; once a
     * class is added, only listed classes are.
     */
    private final Set<Class<?>> enabledFragments = new CopyOnWriteArraySet<>();
    /**
     * Because this is a list, ignoreViewType checks for the type before adding it, and
     * getIgnoredViewTypeList hands out this live list itself.
     */
    private final List<Class<?>> ignoredViewTypes = new CopyOnWriteArrayList<>();
    /**
     * Only trackFragmentAppViewScreen writes this, setting it to true; in this class only
     * isTrackFragmentAppViewScreenEnabled reads it.
     */
    private volatile boolean trackFragmentAppViewScreen;
    /**
     * Replaced by each screen event built in trackViewScreen(String, JSONObject), and null until
     * the first one.
     */
    private volatile JSONObject lastScreenTrackProperties;

    /**
     * Always true, since this class has no switch that turns auto-track off.
     */
    public boolean isAutoTrackEnabled() {
        return true;
    }

    public void trackFragmentAppViewScreen() {
        trackFragmentAppViewScreen = true;
    }

    public boolean isTrackFragmentAppViewScreenEnabled() {
        return trackFragmentAppViewScreen;
    }

    public void ignoreAutoTrackActivities(List<Class<?>> activities) {
        ignoredActivities.addAll(activities);
    }

    public void resumeAutoTrackActivities(List<Class<?>> activities) {
        // removeAll drops only the classes in the list; listed classes that were never ignored are
        // passed over.
        ignoredActivities.removeAll(activities);
    }

    public void ignoreAutoTrackActivity(Class<?> activity) {
        ignoredActivities.add(activity);
    }

    public void resumeAutoTrackActivity(Class<?> activity) {
        ignoredActivities.remove(activity);
    }

    public void enableAutoTrackFragment(Class<?> fragment) {
        enabledFragments.add(fragment);
    }

    public void enableAutoTrackFragments(List<Class<?>> fragments) {
        enabledFragments.addAll(fragments);
    }

    public boolean isActivityAutoTrackAppViewScreenIgnored(Class<?> activity) {
        // A class in ignoredActivities is ignored for both screens and clicks, but each annotation
        // covers only its own kind. For example, an activity with only LDIgnoreTrackClick still
        // gets screen events.
        return ignoredActivities.contains(activity) || activity.isAnnotationPresent(LDIgnoreTrackViewScreen.class)
                || activity.isAnnotationPresent(LDIgnoreTrackViewScreenAndClick.class);
    }

    public boolean isActivityAutoTrackAppClickIgnored(Class<?> activity) {
        return ignoredActivities.contains(activity) || activity.isAnnotationPresent(LDIgnoreTrackClick.class)
                || activity.isAnnotationPresent(LDIgnoreTrackViewScreenAndClick.class);
    }

    /**
     * True unless the fragment is ignored, annotated to be ignored, or left out of a non-empty
     * list of enabled fragments.
     */
    public boolean isFragmentAutoTrackAppViewScreen(Class<?> fragment) {
        // An ignored class loses even when it is enabled. With enabledFragments = {A}, A passes
        // and B fails; with enabledFragments empty, B passes unless it is ignored or annotated.
        return !ignoredFragments.contains(fragment) && (enabledFragments.isEmpty() || enabledFragments.contains(fragment))
                && !fragment.isAnnotationPresent(LDIgnoreTrackViewScreen.class)
                && !fragment.isAnnotationPresent(LDIgnoreTrackViewScreenAndClick.class);
    }

    public void ignoreAutoTrackFragments(List<Class<?>> fragments) {
        ignoredFragments.addAll(fragments);
    }

    public void ignoreAutoTrackFragment(Class<?> fragment) {
        ignoredFragments.add(fragment);
    }

    public void resumeIgnoredAutoTrackFragments(List<Class<?>> fragments) {
        ignoredFragments.removeAll(fragments);
    }

    public void resumeIgnoredAutoTrackFragment(Class<?> fragment) {
        ignoredFragments.remove(fragment);
    }

    public void setViewID(View view, String viewID) {
        // trackViewAppClick reads this tag back as element_id.
        view.setTag(R.id.ld_track_tag_view_id, viewID);
    }

    public void setViewID(Dialog dialog, String viewID) {
        // The id goes on the window's decor view, the root of the dialog's view tree.
        setViewID(dialog.getWindow().getDecorView(), viewID);
    }

    /**
     * Views and dialogs take their own overloads, so anything reaching this one has no view to
     * keep the id on.
     */
    public void setViewID(Object view, String viewID) {
        LDLog.i("setViewID: neither a view nor a dialog: " + view);
    }

    public void setViewActivity(View view, Activity activity) {
        // trackViewAppClick prefers this tag to the view's context when it checks the activity's
        // click rules.
        view.setTag(R.id.ld_track_tag_view_activity, activity);
    }

    public void setViewFragmentName(View view, String fragmentName) {
        view.setTag(R.id.ld_track_tag_view_fragment_name, fragmentName);
    }

    public void ignoreView(View view) {
        ignoreView(view, true);
    }

    public void ignoreView(View view, boolean ignore) {
        // Only Boolean.TRUE stops clicks, so ignoreView(view, false) turns tracking back on for
        // this view.
        view.setTag(R.id.ld_track_tag_view_ignored, ignore);
    }

    public void setViewProperties(View view, JSONObject properties) {
        view.setTag(R.id.ld_track_tag_view_properties, properties);
    }

    public List<Class<?>> getIgnoredViewTypeList() {
        return ignoredViewTypes;
    }

    public void ignoreViewType(Class<?> viewType) {
        // Matching uses Class equality, so each type is listed once; subclasses are caught later,
        // at click time, by isInstance.
        if (!ignoredViewTypes.contains(viewType)) {
            ignoredViewTypes.add(viewType);
        }
    }

    public String getLastScreenName() {
        // PageTools keeps its state in static fields, so the last screen and referrer are shared
        // by every AutoTrackEngine.
        return PageTools.getLastScreenName();
    }

    public void clearReferrerWhenAppEnd() {
        PageTools.clearReferrer();
    }

    public void clearLastScreenName() {
        PageTools.clearLastScreenName();
    }

    public JSONObject getLastScreenTrackProperties() {
        return lastScreenTrackProperties;
    }

    /**
     * Sends a screen event named url, with the screen before it as referrer.
     */
    public void trackViewScreen(String url, JSONObject properties) {
        try {
            JSONObject screen = new JSONObject();
            // The caller's properties are copied into a new object, and screen_name and referrer
            // then overwrite any keys of the same names. The caller's object gains no keys.
            JSONUtils.mergeJSONObject(properties, screen);
            // This must run before getReferrerTitle, because it moves the old last name into the
            // referrer. After screens A then B, the event for B has screen_name B and referrer A.
            PageTools.setCurrentScreenName(url);
            // org.json's put with a null value removes the key, so the first screen event carries
            // no referrer.
            screen.put("screen_name", url).put("referrer", PageTools.getReferrerTitle());
            // The saved object is the same one passed to LDTrack.track, and it is saved before
            // that call.
            lastScreenTrackProperties = screen;
            LDTrack.track(TrackEventType.APP_VIEW_SCREEN.getEventName(), screen);
        } catch (JSONException e) {
            LDLog.e(e);
        }
    }

    public void trackViewScreen(Activity activity) {
        // The ignore rules are checked against the activity's runtime class.
        if (!isActivityAutoTrackAppViewScreenIgnored(activity.getClass())) {
            trackPage(activity);
        }
    }

    public void trackViewScreen(Object fragment) {
        if (isFragmentAutoTrackAppViewScreen(fragment.getClass())) {
            trackPage(fragment);
        }
    }

    /**
     * The page's name is its LDTrackViewPageName, else its IPageAutoTracker name, else its class
     * name; an IPageAutoTracker also gives the properties.
     */
    private void trackPage(Object page) {
        try {
            // The annotation wins when its name is non-empty, then getPageName, then the canonical
            // class name, which is null for anonymous and local classes. A class with
            // @LDTrackViewPageName(name = "home") that implements IPageAutoTracker returning
            // "Main" is sent as "home"; without the annotation it is sent as "Main".
            LDTrackViewPageName pageName = page.getClass().getAnnotation(LDTrackViewPageName.class);
            String name = page.getClass().getCanonicalName();
            JSONObject properties = null;
            if (page instanceof IPageAutoTracker) {
                name = ((IPageAutoTracker) page).getPageName();
                properties = ((IPageAutoTracker) page).getTrackProperties();
            }
            trackViewScreen(pageName != null && !pageName.name().isEmpty() ? pageName.name() : name, properties);
        } catch (JSONException e) {
            LDLog.e(e);
        }
    }

    public void trackViewAppClick(View view) {
        trackViewAppClick(view, null);
    }

    /**
     * Sends a click event for the view unless the view, its type or its activity is ignored.
     */
    public void trackViewAppClick(View view, JSONObject properties) {
        // When no activity tag is set, the context is checked against the activity rules only if
        // it is itself an Activity; a wrapping context is not unwrapped.
        Object activity = view.getTag(R.id.ld_track_tag_view_activity);
        if (activity == null) {
            activity = view.getContext();
        }
        if (Boolean.TRUE.equals(view.getTag(R.id.ld_track_tag_view_ignored))
                || (activity instanceof Activity && isActivityAutoTrackAppClickIgnored(activity.getClass()))) {
            return;
        }
        // isInstance also matches subclasses, so ignoring TextView drops clicks on every TextView
        // subclass too.
        for (Class<?> viewType : ignoredViewTypes) {
            if (viewType.isInstance(view)) {
                return;
            }
        }
        try {
            JSONObject click = new JSONObject();
            // A missing id tag is null, and put with null leaves element_id out.
            click.put("element_id", view.getTag(R.id.ld_track_tag_view_id));
            if (view instanceof TextView) {
                click.put("element_content", ((TextView) view).getText().toString());
            }
            // This is the screen most recently set through trackViewScreen, which is not looked up
            // from the view.
            click.put("screen_name", PageTools.getLastScreenName());
            click.put("fragment_name", view.getTag(R.id.ld_track_tag_view_fragment_name));
            // Applies only when the clicked view is a direct child of the AdapterView; the item's
            // position comes from getPositionForView.
            if (view.getParent() instanceof AdapterView
                    && ((AdapterView<?>) view.getParent()).getAdapter() instanceof IAdapterViewItemTrackProperties) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                JSONUtils.mergeJSONObject(((IAdapterViewItemTrackProperties) list.getAdapter())
                        .getItemTrackProperties(list.getPositionForView(view)), click);
            }
            // The merge order sets precedence: adapter item properties override the built keys,
            // the view's tagged properties override those, and the properties argument wins last.
            JSONUtils.mergeJSONObject((JSONObject) view.getTag(R.id.ld_track_tag_view_properties), click);
            JSONUtils.mergeJSONObject(properties, click);
            LDTrack.track(TrackEventType.APP_CLICK.getEventName(), click);
        } catch (JSONException e) {
            LDLog.e(e);
        }
    }
}
