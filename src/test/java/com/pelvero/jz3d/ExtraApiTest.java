/*
 * Sends extraAPI calls from a logged-in game and checks where each one lands: role data at the
 * server, the floating ball on screen, a custom analytics event, and a store-product query that
 * the pay layer turns down. login(), server and message() come from GameRun. Idle waits cover the
 * calls whose effects arrive later.
 */
package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.google.gson.JsonObject;
import com.jzru.MainLooper;
import com.ld.game.analytics.LDAdjust;
import com.ld.game.ui.floatview.FloatViewManager;
import com.ld.game.ui.floatview.FlyingBallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ExtraApiTest extends GameRun {

    @Test
    public void extraApisReachTheSdk() throws Exception {
        login();
        // Flags 100 to 102 each carry a role id ending in the flag, so the saved records can be
        // told apart.
        for (int flag = 100; flag <= 102; flag++) {
            api().extraAPI(flag, "{\"uServerId\":\"7\",\"serverName\":\"Seven\",\"roleId\":\"r" + flag
                    + "\",\"roleName\":\"Hero\",\"roleLevel\":\"5\"}");
        }
        MainLooper.idleUntil(() -> server.roleData().size() == 3);
        // A TreeMap sorts by role id, so the expected string holds whatever order the records
        // arrived in.
        Map<String, String> dataTypes = new TreeMap<>();
        for (JsonObject saved : server.roleData()) {
            dataTypes.put(saved.get("cpRoleId").getAsString(), saved.get("dataType").getAsString());
        }
        assertEquals("create role, enter server, level up", "{r100=2, r101=1, r102=3}", dataTypes.toString());

        // Hidden first, so a visible ball afterwards can only come from flag 3001.
        FloatViewManager.getInstance().hideFloatView();
        api().extraAPI(3001, "");
        MainLooper.idleUntil(() -> floatBall() != null && floatBall().getVisibility() == View.VISIBLE);

        api().extraAPI(2000, "{\"event\":\"Level_Up\"}");
        // The event name from the JSON is passed on with empty properties.
        assertTrue(LDAdjust.CALLS.contains("onCustomEvent: Level_Up {}"));

        // The store pay mode of this build is NONE, so the pay centre turns the query down and
        // the game is told nothing.
        api().extraAPI(2005, "gem_60,gem_300");
        MainLooper.idleUntil(() -> ShadowLog.getLogsForTag("LD_PAY").stream()
                .anyMatch(l -> l.msg.contains("queryStoreProducts blocked")));
        assertNull(message("OnExtraAPI"));
    }

    private static View floatBall() {
        // Returns the first FlyingBallView among all window views, or null when none is attached.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof FlyingBallView) {
                return view;
            }
        }
        return null;
    }
}
