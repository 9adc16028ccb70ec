package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.jzru.Looper2;
import com.ld.game.ui.dialog.ExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends GameRun {

    @Test
    public void splashShowsUntilTheGameHasLaunched() {
        GYMainActivity activity = game.get();
        assertSame(activity.mUnityPlayer, activity.mSplashView.getParent());
        assertEquals("", message("OnInit"));
        assertTrue(api().isInited());

        api().onGameLaunched();
        pass(500);
        assertNull(activity.mSplashView);
        assertEquals(0, activity.mUnityPlayer.getChildCount());
    }

    @Test
    public void quitGameLeavesThroughTheExitDialog() {
        api().quitGame(false);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog);
        click(exit.getWindow().getDecorView(), "btn_left");
        Looper2.idleUntil(() -> game.get().isFinishing());
    }
}
