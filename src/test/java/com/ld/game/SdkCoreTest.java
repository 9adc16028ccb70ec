/*
 * Drives the SDK end to end under Robolectric against a local ServerStub on a fixed port; the stub
 * starts before each test and stops after it. Each asynchronous call gets a lambda that fills an
 * outcome array, and await idles the main looper until the callback has marked that array, so the
 * asserts see only finished results. Tests build on the init and registerAndLogin helpers, and
 * each test registers its own account name.
 */
package com.ld.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.jzru.GameCalls;
import com.jzru.MainLooper;
import com.jzru.stub.ServerStub;
import com.ld.game.core.LDUser;
import com.ld.game.core.bean.LoginInfo;
import com.ld.game.core.bean.SendType;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.login.IThirdLoginCallback;
import com.ld.game.login.LDLoginConfig;
import com.ld.game.login.LDLoginResult;
import com.ld.game.login.LoginMode;
import com.ld.game.login.LoginProviderFactory;
import com.ld.game.login.impl.oauth.NativeOAuthLogin;
import com.melvitor.sdk.LDSdkManager;
import com.melvitor.sdk.bean.LDRoleInfo;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LogFileUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The SDK core as the game drives it through LDSdkManager, and as the screens call LDUserManager. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    /**
     * Reassigned in rulesTheFlowsRestOn when the server restarts, so tearDown stops whichever stub
     * is current.
     */
    private ServerStub server;
    private Activity activity;

    @Before
    public void setUp() {
        server = ServerStub.start(18930);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What a callback received: [0] the data, [1] the error; [2] set once it was called. */
    private static Object[] outcome() {
        // Slot [2] stays null until the callback runs and is the only slot await checks; [0] and
        // [1] may legitimately remain null.
        return new Object[3];
    }

    private static Object[] await(Object[] outcome) {
        // Returns only after the callback has run, or fails after MainLooper's ten-second limit.
        MainLooper.idleUntil(() -> outcome[2] != null);
        return outcome;
    }

    private void init() {
        Object[] done = outcome();
        // The test fails unless init reports true; the error slot is recorded but not checked.
        LDSdkManager.getInstance().init(activity, (ok, e) -> { done[0] = ok; done[1] = e; done[2] = true; });
        assertEquals(Boolean.TRUE, await(done)[0]);
    }

    private LDUser login(LoginInfo info) {
        Object[] done = outcome();
        LDUserManager.getInstance().login(activity, info, (user, e) -> { done[0] = user; done[1] = e; done[2] = true; });
        await(done);
        // Login must report no error; the returned user lets callers compare ids.
        assertNull(done[1]);
        return (LDUser) done[0];
    }

    private LDUser registerAndLogin(String name) {
        Object[] registered = outcome();
        // Registration's message is ignored, and only a null error counts as success; every
        // account shares the same password, which the login then uses.
        LDUserManager.getInstance().registerAccount(name, "secret1", (msg, e) -> { registered[1] = e; registered[2] = true; });
        assertNull(await(registered)[1]);
        LoginInfo info = new LoginInfo();
        info.loginMode = LoginMode.USERNAME;
        info.userName = name;
        info.password = "secret1";
        return login(info);
    }

    /**
     * Stands in for the game's login callback; gameCalls is the same list, which the logout and
     * expiry checks read.
     */
    private final GameCalls gameCallback = new GameCalls();
    private final List<String> gameCalls = gameCallback.calls;

    private static LDRoleInfo role() {
        LDRoleInfo role = new LDRoleInfo();
        role.setDataType(1);
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("3");
        role.setServerId("s1");
        role.setServerName("One");
        return role;
    }

    @Test
    public void initFetchesTheConfig() {
        init();
        // The terms link is built from the stub's base URL, which shows that init fetched its
        // config from this server.
        assertEquals(server.baseUrl() + "pages/terms", LDUserManager.getInstance().getSdkConfig().termsOfServiceUrl);
    }

    @Test
    public void registeredAccountLogsInWithItsPasswordThenWithItsToken() {
        init();
        LDUser user = registerAndLogin("ann01");
        // The new user's id must match the one the stub stored for the account; convertLoginInfo
        // then turns the session into LoginInfo for a second login.
        assertEquals(server.account("ann01").userId, user.userId);
        LDUser again = login(user.convertLoginInfo());
        assertEquals(user.userId, again.userId);
        assertEquals(again.userId, LDUserManager.getInstance().getCurrentUser().userId);
    }

    @Test
    public void logoutTellsTheGameAndClearsTheUser() {
        init();
        // The game's callback is registered first, so the later logout has someone to tell.
        LDSdkManager.getInstance().login(activity, gameCallback);
        registerAndLogin("bob01");
        Object[] done = outcome();
        LDSdkManager.getInstance().logout(activity, (ok, e) -> { done[0] = ok; done[2] = true; });
        assertEquals(Boolean.TRUE, await(done)[0]);
        assertTrue(gameCalls.contains("onLogout"));
        assertNull(LDUserManager.getInstance().getCurrentUser());
        // Logout must clear both the current user and the login info, not only notify the game.
        assertNull(LDSdkManager.getInstance().getLoginInfo());
    }

    @Test
    public void roleDataIsSavedAndLoginInfoNamesTheUser() throws Exception {
        init();
        LDUser user = registerAndLogin("cid01");
        // getLoginInfo returns a JSON string that names the logged-in account by uid and userName.
        JSONObject info = new JSONObject(LDSdkManager.getInstance().getLoginInfo());
        assertEquals(user.userId, info.getString("uid"));
        assertEquals("cid01", info.getString("userName"));

        Object[] done = outcome();
        LDSdkManager.getInstance().submitRoleData(activity, role(), (ok, e) -> { done[0] = ok; done[2] = true; });
        assertEquals(Boolean.TRUE, await(done)[0]);
        // The stub records each role submission, and the role's id arrives under the key cpRoleId.
        assertEquals("r1", server.roleData().get(0).get("cpRoleId").getAsString());
    }

    @Test
    public void sdkLogIsUploaded() {
        init();
        registerAndLogin("dan01");
        LDLog.e("a line for the log file");
        // The log line does not reach the file at once, so the test idles until the upload file
        // has content.
        MainLooper.idleUntil(() -> LogFileUtils.getInstance().getUploadLogFile().length() > 0);
        Object[] done = outcome();
        LDUserManager.getInstance().uploadSdkLog((url, e) -> { done[0] = url; done[1] = e; done[2] = true; });
        assertNull(await(done)[1]);
        // The returned URL must point into the stub's files/ path, and exactly one file must have
        // been uploaded.
        assertTrue(((String) done[0]).startsWith(server.baseUrl() + "files/"));
        assertEquals(1, server.uploadedFiles().size());
    }

    @Test
    public void emailCodeIsSentThenBound() {
        init();
        registerAndLogin("eve01");
        Object[] sent = outcome();
        LDUserManager.getInstance().sendEmail(SendType.BIND, "eve@example.com", (msg, e) -> { sent[1] = e; sent[2] = true; });
        assertNull(await(sent)[1]);
        Object[] bound = outcome();
        // The code is read back from the stub, which keeps the last code sent to each address.
        LDUserManager.getInstance().bindEmail("eve@example.com", server.lastEmailCode("eve@example.com"),
                (msg, e) -> { bound[1] = e; bound[2] = true; });
        assertNull(await(bound)[1]);
        assertEquals("eve@example.com", server.account("eve01").email);
        // Binding must update both the server's account and the cached current user.
        assertEquals("eve@example.com", LDUserManager.getInstance().getCurrentUser().email);
    }

    @Test
    public void googleSignInLogsIn() {
        init();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Makes the shadow package manager report com.google.android.gms as installed before the
        // native login runs.
        shadowOf(activity.getPackageManager()).installPackage(gms);
        LDLoginResult[] result = new LDLoginResult[1];
        LDLoginConfig config = new LDLoginConfig(activity, new IThirdLoginCallback() {
            @Override
            public void onThirdOAuthSuccess(LoginMode loginMode, LDLoginResult authLoginResult) {
                result[0] = authLoginResult;
            }

            @Override
            public void onThirdPcSuccess(LDUser user) {
            }

            @Override
            public void onThirdError(int requestCode, Exception error) {
                // Any sign-in error fails the test immediately.
                throw new AssertionError(error);
            }
        });
        // The same request code is passed back to onActivityResult below.
        config.requestCode = 1001;
        NativeOAuthLogin google = new NativeOAuthLogin(LoginProviderFactory.createProvider(LoginMode.GOOGLE));
        google.login(config);
        // login must have started an activity for result; the test then plays the part of the
        // sign-in screen.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(signIn);
        // A fake result carrying id and idToken extras; the provider's LDLoginResult reaches
        // result[0] through onThirdOAuthSuccess.
        google.onActivityResult(1001, Activity.RESULT_OK,
                new Intent().putExtra("id", "g-42").putExtra("idToken", "google-token-42"), config);

        LoginInfo info = new LoginInfo();
        info.loginMode = LoginMode.GOOGLE;
        // The token from the sign-in result becomes the auth of an SDK login in GOOGLE mode, and
        // the returned user's lastLoginType must read GOOGLE.
        info.auth = result[0].getToken();
        LDUser user = login(info);
        assertEquals("GOOGLE", user.lastLoginType);
    }

    @Test
    public void rulesTheFlowsRestOn() {
        // With no server running, init must finish with false after its retries instead of waiting
        // forever.
        server.stop();
        Object[] failed = outcome();
        LDSdkManager.getInstance().init(activity, (ok, e) -> { failed[0] = ok; failed[1] = e; failed[2] = true; });
        assertEquals("init gives up after its retries", Boolean.FALSE, await(failed)[0]);

        // A new stub on the same port lets the remaining checks run.
        server = ServerStub.start(18930);
        init();
        Object[] refused = outcome();
        LDUserManager.getInstance().registerAccount("", "secret1", (msg, e) -> { refused[1] = e; refused[2] = true; });
        // An empty account name must be refused with an LDException carrying exactly this message.
        assertEquals("Argument 'account' cannot be null or empty", ((LDException) await(refused)[1]).getMessage());

        LDSdkManager.getInstance().login(activity, gameCallback);
        registerAndLogin("fay01");
        // Replacing the token with "expired" should make the next call that needs the session
        // fail.
        LDUserManager.getInstance().getCurrentUser().token = "expired";
        LDSdkManager.getInstance().submitRoleData(activity, role(), (ok, e) -> { });
        // submitRoleData's own callback is ignored; the test waits for the game to be told
        // onLogout, then checks that the user is gone.
        MainLooper.idleUntil(() -> gameCalls.contains("onLogout"));
        assertFalse("an expired token ends the session", LDUserManager.getInstance().getCurrentUser() != null);
    }
}
