/*
 * Checks three moments of the game's life: the splash covers the Unity view until the game reports
 * it has launched, a game rebuilt from a saved bundle leaves that bundle's entries in place, and
 * quitting goes through the exit dialog, whose left button finishes the activity.
 */
package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import com.jzru.MainLooper;
import com.ld.game.ui.dialog.ExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends GameRun {

    @Test
    public void splashShowsUntilTheGameHasLaunched() {
        GYMainActivity activity = game.get();
        // Before launch the splash sits inside the Unity player's view.
        assertSame(activity.mUnityPlayer, activity.mSplashView.getParent());
        // The init message reaches Unity with empty data.
        assertEquals("", message("OnInit"));
        assertTrue(api().isInited());

        api().onGameLaunched();
        // The splash's removal is checked only after half a second of main-thread time.
        pass(500);
        assertNull(activity.mSplashView);
        // Nothing is left inside the Unity player once the splash is gone.
        assertEquals(0, activity.mUnityPlayer.getChildCount());
    }

    @Test
    public void recreatedGameLeavesTheStateItSavedForRestoring() {
        Bundle saved = new Bundle();
        saved.putString("mPhotoSrc", "/sdcard/avatar.jpg");
        // A second game activity, built beside the one GameRun started and handed the bundle as
        // its saved state.
        ActivityController<GYMainActivity> again = Robolectric.buildActivity(GYMainActivity.class).setup(saved);
        // Setup must not take the entry out of the bundle.
        assertEquals("/sdcard/avatar.jpg", saved.getString("mPhotoSrc"));
        again.destroy();
    }

    @Test
    public void quitGameLeavesThroughTheExitDialog() {
        api().quitGame(false);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog);
        click(exit.getWindow().getDecorView(), "btn_left");
        // Runs the main looper until the activity is finishing; the test hangs or fails here if
        // the button does not end the game.
        MainLooper.idleUntil(() -> game.get().isFinishing());
    }
}
