package com.ld.game.login.adapters.vk;

public final class R {
    private R() {
    }
}
