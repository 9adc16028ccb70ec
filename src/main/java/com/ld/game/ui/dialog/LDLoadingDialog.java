/*
 * A loading dialog whose spinner is a frame animation taken from the layout's image, which the
 * caller must start and stop explicitly, as DialogUtil does right after show. The cancellable flag
 * both shows the cancel row and lets the dialog be cancelled.
 */
package com.ld.game.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.melvitor.sdk.util.ResIdManger;

/**
 * A spinning loading dialog; a cancellable one shows a cancel button.
 */
public class LDLoadingDialog extends Dialog {

    private final AnimationDrawable animation;

    public LDLoadingDialog(Activity activity, boolean cancelable) {
        super(activity, ResIdManger.getStyleId(activity, "ld_DialogTheme"));
        View root = ResIdManger.getResLayout(activity, "ld_loading", null);
        // The image's drawable must be an AnimationDrawable, or this cast throws during
        // construction.
        animation = (AnimationDrawable) ((ImageView) ResIdManger.getResViewId(activity, "iv_loading", root)).getDrawable();
        View cancel = ResIdManger.getResViewId(activity, "ll_loading_cancel", root);
        cancel.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        // cancel() rather than dismiss(), so any cancel listener runs before the dialog closes.
        cancel.setOnClickListener(v -> cancel());
        setCancelable(cancelable);
        setContentView(root);
    }

    public void startAnimation() {
        animation.start();
    }

    public void stopAnimation() {
        animation.stop();
    }
}
