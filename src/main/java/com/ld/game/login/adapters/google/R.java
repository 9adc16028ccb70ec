package com.ld.game.login.adapters.google;

public final class R {
    private R() {
    }
}
