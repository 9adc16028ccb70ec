package com.jzru;

import com.melvitor.sdk.internal.LDLoginCallback;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the game's login callback, recording each call as "onSuccess uid", "onError msg" or "onLogout". */
public final class GameCalls implements LDLoginCallback {

    public final List<String> calls = new ArrayList<>();

    @Override
    public void onSuccess(String uid, String token) {
        calls.add("onSuccess " + uid);
    }

    @Override
    public void onError(String msg) {
        calls.add("onError " + msg);
    }

    @Override
    public void onLogout() {
        calls.add("onLogout");
    }
}
