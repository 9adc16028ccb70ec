package com.pelvero.jz3d;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jzru.MainLooper;
import com.jzru.stub.ServerStub;
import com.melvitor.sdk.LDSdk;
import com.melvitor.sdk.LDSdkManager;
import com.melvitor.sdk.ui.LoginActivity;
import com.melvitor.sdk.util.ResIdManger;
import com.pelvero.jz3d.sdk.api.SdkApiBase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The game started as on a device, with the server stand-in up and the SDK's init done; the tests
 * play the Unity game: they call GYBaseActivity.sdkApi and read what the Unity stand-in received.
 * The SDK keeps its state for the life of the process, and Maven gives each test class a process
 * of its own, so a case that needs a fresh SDK (a first login) has a class of its own.
 */
abstract class GameRun {
    ServerStub server;
    ActivityController<GYMainActivity> game;

    @Before
    public void startGame() {
        // Any free port, so that runs beside this one do not clash; the SDK is pointed at it
        // before the game starts it (LDSdk.init keeps the settings of an app already started).
        server = ServerStub.start(0);
        LDSdk.init(RuntimeEnvironment.getApplication());
        LDSdk.setServerUrl(server.baseUrl());
        LDSdk.setDataUrl(server.dataUrl());
        UnityPlayer.MESSAGES.clear();
        game = Robolectric.buildActivity(GYMainActivity.class).setup();
        awaitMessage("OnInit");
    }

    @After
    public void endGame() {
        LDSdkManager.getInstance().unInit(game.get());
        game.destroy();
        server.stop();
    }

    static SdkApiBase api() {
        return GYBaseActivity.sdkApi;
    }

    /** The data of the first message the game got with this method, waiting for it. */
    static String awaitMessage(String method) {
        String[] data = new String[1];
        MainLooper.idleUntil(() -> (data[0] = message(method)) != null);
        return data[0];
    }

    /** The data of the first message the game got with this method; null if none came. */
    static String message(String method) {
        String prefix = UnityMessageSender.GAME_OBJECT + "." + method + ": ";
        synchronized (UnityPlayer.MESSAGES) {
            for (String m : UnityPlayer.MESSAGES) {
                if (m.startsWith(prefix)) {
                    return m.substring(prefix.length());
                }
            }
        }
        return null;
    }

    /** Lets this much time pass on the main thread. */
    static void pass(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(View root, String idName) {
        root.findViewById(ResIdManger.getId(root.getContext(), idName)).performClick();
    }

    /** The next activity the game started with this action or of this class, waiting for it. */
    Intent nextStarted(String actionOrClass) {
        Intent[] next = new Intent[1];
        MainLooper.idleUntil(() -> (next[0] = shadowOf(game.get()).getNextStartedActivity()) != null
                && (actionOrClass.equals(next[0].getAction())
                || next[0].getComponent() != null && actionOrClass.equals(next[0].getComponent().getClassName())));
        return next[0];
    }

    /**
     * Logs in as the game does. On the first login the SDK's screen makes an account and signs it
     * in by itself, a second later.
     */
    JSONObject login() throws Exception {
        api().login();
        Robolectric.buildActivity(LoginActivity.class, nextStarted(LoginActivity.class.getName())).setup();
        pass(1000);
        return new JSONObject(awaitMessage("OnLogin"));
    }
}
