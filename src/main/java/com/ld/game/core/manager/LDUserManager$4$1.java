package com.ld.game.core.manager;

import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;

/**
 * Final step of a log upload, called once LogUploader finishes.
 */
public final class LDUserManager$4$1 implements LDQueryCallback<String> {

    final  LDUserManager$4 parent;

    LDUserManager$4$1(final LDUserManager$4 parent) {
        this.parent = parent;
    }

    public final void done(String msg, LDException error2) {
        this.onUploadFinished(msg, error2);
    }

    private void onUploadFinished(String msg, LDException result) {
        // The flag is cleared before the caller hears back, so the callback can start another
        // upload.
        parent.manager.logUploading.set(false);
        if (parent.callback != null) {
            parent.callback.done(msg, result);
        }

    }
}
