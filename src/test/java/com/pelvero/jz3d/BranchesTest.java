/*
 * Starts the game after pointing the SDK at a server that is already stopped, so SDK
 * initialisation fails. setUp waits for the "LD init failed" log under the user-system tag before
 * any test runs. The tests then check that calls the game makes in this state send nothing back to
 * it.
 */
package com.pelvero.jz3d;

import static android.os.Looper.getMainLooper;
import static com.pelvero.jz3d.GameRun.api;
import static com.pelvero.jz3d.GameRun.message;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.jzru.MainLooper;
import com.jzru.stub.ServerStub;
import com.melvitor.sdk.LDSdk;
import com.pelvero.jz3d.usersystem.IUserSystem;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Error paths of a game whose SDK could not start: its server is down. */
@RunWith(RobolectricTestRunner.class)
public class BranchesTest {
    private ActivityController<GYMainActivity> game;

    @Before
    public void startWithoutServer() {
        // Port 0 gets a free port, and the SDK is pointed at its URLs; stopping the server then
        // leaves nothing listening there.
        ServerStub gone = ServerStub.start(0);
        LDSdk.init(RuntimeEnvironment.getApplication());
        LDSdk.setServerUrl(gone.baseUrl());
        LDSdk.setDataUrl(gone.dataUrl());
        gone.stop();
        // Clears messages left from earlier runs, so a null from message() means nothing was sent
        // here.
        UnityPlayer.MESSAGES.clear();
        game = Robolectric.buildActivity(GYMainActivity.class).setup();
        MainLooper.idleUntil(() -> ShadowLog.getLogsForTag(IUserSystem.LOGD_TAG).stream()
                .anyMatch(log -> log.msg.startsWith("LD init failed")));
    }

    @After
    public void endGame() {
        game.destroy();
    }

    @Test
    public void loginBeforeInitIsDropped() {
        assertFalse(api().isInited());
        assertNull(message("OnInit"));
        // Drops activities started during setup, so only a start caused by login would be seen.
        shadowOf(game.get()).clearNextStartedActivities();
        api().login();
        shadowOf(getMainLooper()).idle();
        assertNull("no login screen", shadowOf(game.get()).getNextStartedActivity());
    }

    @Test
    public void malformedPurchaseIsDropped() {
        // roleLevel is not a number here and the next call is not JSON at all; neither may produce
        // an OnPurchase message.
        api().purchase("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"orderId\":\"cp-1\","
                + "\"productId\":\"gem_60\",\"productName\":\"60 gems\",\"payMoney\":\"0.99\",\"roleLevel\":\"three\"}");
        api().purchase("not json");
        assertNull(message("OnPurchase"));
    }
}
