package com.pelvero.jz3d;

import android.view.WindowManager;

public final /* synthetic */ class GYBaseActivity$$ExternalSyntheticApiModelOutline0 {
    /**
     * Writes the cutout mode field directly, so callers must be on API 28 or later.
     */
    public static /* synthetic */ void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int i) {
        layoutParams.layoutInDisplayCutoutMode = i;
    }
}
