package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameRun {

    @Test
    public void loginSendsTheSessionToken() throws Exception {
        JSONObject login = login();
        assertEquals("gyLogin", login.getString("url_type"));
        // This class runs in a process of its own, so the server's first account is the one this
        // login made.
        assertEquals(server.accounts().get(0).cpToken, login.getJSONObject("phpReqParams").getString("session_id"));
    }
}
