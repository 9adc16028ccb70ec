/*
 * Checks that logging out after a login tells Unity and clears the SDK's current user.
 */
package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ld.game.core.manager.LDUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends GameRun {

    @Test
    public void logoutSendsOnLogout() throws Exception {
        login();
        api().logout();
        // The logout message carries empty data.
        assertEquals("", awaitMessage("OnLogout"));
        assertNull(LDUserManager.getInstance().getCurrentUser());
    }
}
