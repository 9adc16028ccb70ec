/*
 * Bundles the activity and callback a login adapter uses with writable options, defaulting to a
 * 150x150 profile, request code 1 and no Facebook permissions.
 */
package com.ld.game.login;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class LDLoginConfig {
    public final Activity context;
    public final IThirdLoginCallback callback;
    public List<String> fbPermissions = new ArrayList<>();
    public int profileWidth = 150;
    public int profileHeight = 150;
    public int requestCode = 1;

    public LDLoginConfig(@NonNull Activity context, IThirdLoginCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
