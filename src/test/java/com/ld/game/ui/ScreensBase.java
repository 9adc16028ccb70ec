package com.ld.game.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jzru.GameCalls;
import com.jzru.MainLooper;
import com.jzru.stub.ServerStub;
import com.ld.game.account.ShareAccountManager;
import com.ld.game.core.bean.LoginInfo;
import com.ld.game.core.bean.SendType;
import com.ld.game.core.bean.ShareUserInfo;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.login.LoginMode;
import com.melvitor.sdk.LDSdkManager;
import com.melvitor.sdk.cache.LDPreference;
import com.melvitor.sdk.ui.LoginActivity;
import com.melvitor.sdk.util.ResIdManger;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * What the screen tests share: the server stand-in, the game's activity with the SDK started on a
 * device where the game ran before and no account is remembered, and reading views by name.
 */
public abstract class ScreensBase {

    protected ServerStub server;
    protected Activity game;
    protected final GameCalls gameCallback = new GameCalls();
    protected final List<String> gameCalls = gameCallback.calls;

    @Before
    public void startSdk() {
        server = ServerStub.start(18930);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ready = new boolean[1];
        LDSdkManager.getInstance().init(game, (ok, e) -> ready[0] = ok);
        MainLooper.idleUntil(() -> ready[0]);
        forgetDevice();
        PackageInfo vk = new PackageInfo();
        vk.packageName = "com.vkontakte.android";
        shadowOf(game.getPackageManager()).installPackage(vk);
    }

    @After
    public void stopSdk() {
        LDSdkManager.getInstance().unInit(game);
        server.stop();
    }

    /** No signed-in user and no remembered account, as on a device where the game ran before. */
    protected static void forgetDevice() {
        LDPreference.INSTANCE.setFirstOpen(false);
        LDUserManager.getInstance().setCurrentUser(null);
        List<ShareUserInfo> accounts = ShareAccountManager.getInstance().getAccounts();
        for (ShareUserInfo account : accounts == null ? new ArrayList<ShareUserInfo>() : accounts) {
            ShareAccountManager.getInstance().removeAccount(account.ldUserId);
        }
    }

    /** The game's login call, then the login screen it starts. */
    protected Activity openLogin() {
        LDSdkManager.getInstance().login(game, gameCallback);
        return startedLoginScreen();
    }

    protected Activity startedLoginScreen() {
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** A new account signed in on this device (so remembered there), its email bound when given. */
    protected String signedIn(String name, String email) {
        Object[] done = new Object[1];
        LDUserManager.getInstance().registerAccount(name, "secret123", (msg, e) -> done[0] = e == null);
        MainLooper.idleUntil(() -> done[0] != null);
        LoginInfo info = new LoginInfo();
        info.loginMode = LoginMode.USERNAME;
        info.userName = name;
        info.password = "secret123";
        info.rememberPwd = true;
        LDUserManager.getInstance().login(game, info, (user, e) -> done[0] = null);
        MainLooper.idleUntil(() -> done[0] == null);
        if (email != null) {
            LDUserManager.getInstance().sendEmail(SendType.BIND, email, (msg, e) -> done[0] = true);
            MainLooper.idleUntil(() -> done[0] != null);
            LDUserManager.getInstance().bindEmail(email, server.lastEmailCode(email), (msg, e) -> done[0] = null);
            MainLooper.idleUntil(() -> done[0] == null);
        }
        return server.account(name).userId;
    }

    /** A view of an activity, a dialog or a view, by its id name. */
    protected static View view(Object screen, String name) {
        if (screen instanceof View) {
            return ((View) screen).findViewById(ResIdManger.getId(((View) screen).getContext(), name));
        }
        Window window = screen instanceof Activity ? ((Activity) screen).getWindow() : ((Dialog) screen).getWindow();
        return window.findViewById(ResIdManger.getId(window.getContext(), name));
    }

    protected static String text(Object screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    protected static void type(Object screen, String name, String text) {
        ((TextView) view(screen, name)).setText(text);
    }

    /**
     * Plays the VK app, installed on this device: its authorization screen, started by the SDK's
     * screen, hands back this auth code. Returns the intent that started it.
     */
    protected static Intent vkAuthorizes(Activity screen, String code) {
        Intent auth = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(auth, Activity.RESULT_OK, new Intent().putExtra("code", code).putExtra("device_id", "device-1"));
        return auth;
    }

    protected static void awaitToast(String text) {
        MainLooper.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void awaitGame(String call) {
        MainLooper.idleUntil(() -> gameCalls.contains(call));
    }
}
