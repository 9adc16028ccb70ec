package com.ld.game.core.manager;

import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.util.ResIdManger;

public final class LDUserManager$3 implements LDQueryCallback<Boolean> {
    final  LDUserManager manager;
    final LDQueryCallback callback;
    LDUserManager$3(final LDUserManager manager, final LDQueryCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }
    public final void done(Boolean success, LDException error) {
        this.onRegisterResult(error);
    }

    /**
     * Reports either the error text or the localized register-success text, looked up with
     * manager.mContext.
     */
    private void onRegisterResult(LDException error) {
        String msg = error != null ? error.toString() : ResIdManger.getResString(manager.mContext, "ld_register_success_text");
        callback.done(msg, error);
    }
}
