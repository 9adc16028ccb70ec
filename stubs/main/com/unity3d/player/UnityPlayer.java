/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which these machines lack: a plain
 * black view where the game would draw. It keeps the current activity and records each message
 * sent to the game, for a run or test to read; the lifecycle calls have no game loop to drive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Each message as "gameObject.method: data", oldest first. */
    public static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.BLACK);
    }

    public static void UnitySendMessage(String gameObject, String method, String data) {
        MESSAGES.add(gameObject + "." + method + ": " + data);
    }

    public void newIntent(Intent intent) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
