/*
 * Keeps one process-wide manager that holds at most one floating ball view and passes create,
 * show, hide and destroy requests to it. Show, hide and destroy do nothing until a ball exists.
 * Creation happens only while the SDK's float-view setting is enabled.
 */
package com.ld.game.ui.floatview;

import android.app.Activity;

import com.melvitor.sdk.LDSdk;
import com.melvitor.sdk.util.LDUtil;

public class FloatViewManager {

    private static volatile FloatViewManager instance;
    private FlyingBallView flyingBallView = null;

    private FloatViewManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two threads from each creating one.
     */
    public static FloatViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                if (instance == null) {
                    instance = new FloatViewManager();
                }
            }
        }
        return instance;
    }

    public final void createFloatView(final Activity activity) {
        if (!LDSdk.getFloatViewEnable()) {
            return;
        }
        // Only the first enabled call builds a ball; later calls keep the existing view and ignore
        // the new activity.
        if (flyingBallView == null) {
            LDUtil.runMain(() -> {
                flyingBallView = new FlyingBallView(activity);
                return null;
            });
        }
    }

    public final void showFloatView(Activity activity) {
        // Nothing is shown when the activity is null or finishing, or when the host package name
        // equals the listed one.
        if (flyingBallView != null && activity != null
                && !activity.isFinishing() && !activity.getPackageName().equals("com.android.flysilkworm")) {
            flyingBallView.showBall();
        }
    }

    public final void hideFloatView() {
        if (flyingBallView != null) {
            flyingBallView.hideBall();
        }
    }

    public final void destroyFloatView() {
        if (flyingBallView != null) {
            flyingBallView.destroyBall();
        }
        // Clearing the singleton makes the next getInstance return a fresh manager with no ball,
        // so createFloatView must run again before showFloatView does anything.
        instance = null;
    }
}
