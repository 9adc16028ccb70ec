package com.ld.game.core.manager;

import com.ld.game.core.bean.UploadAuthDto;
import com.ld.game.model.LogUploader;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;

import java.io.File;

/**
 * Receives the upload auth. Only with an auth does it go on to upload the file.
 */
final class LDUserManager$4 implements LDQueryCallback<UploadAuthDto> {
    final  LDUserManager manager;
    final  File file;
    final LDQueryCallback callback;
    LDUserManager$4(final LDUserManager manager, final File file, final LDQueryCallback callback) {
        this.manager = manager;
        this.file = file;
        this.callback = callback;
    }
    public final void done(UploadAuthDto authResponse, LDException error) {
        this.uploadLogWithAuth(authResponse, error);
    }
    private void uploadLogWithAuth(UploadAuthDto authResponse, LDException error) {
        if (authResponse != null) {
            LogUploader.uploadLog(file, authResponse, new LDUserManager$4$1(this));
        } else {
            // Without an auth the upload ends here: the flag is cleared and the auth error is
            // forwarded.
            manager.logUploading.set(false);
            if (callback != null) {
                callback.done(null, error);
            }
        }

    }

}
