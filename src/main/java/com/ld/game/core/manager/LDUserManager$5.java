package com.ld.game.core.manager;

import com.ld.game.core.bean.ConfigDto;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;

/**
 * Completion for getConfig.
 */
public final class LDUserManager$5 implements LDQueryCallback<ConfigDto> {
    final  LDUserManager manager;
    final  LDQueryCallback callback;
    LDUserManager$5(final LDUserManager manager, final LDQueryCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }
    public final void done(ConfigDto configBean, LDException error) {
        this.onConfigLoaded(configBean, error);
    }

    /**
     * Only a non-null config is stored; login checks for it. A failure leaves any earlier config
     * in place.
     */
    private void onConfigLoaded(ConfigDto configBean, LDException error) {
        if (configBean != null) {
            manager.mConfigBean = configBean;
            callback.done(configBean, null);
        } else {
            callback.done(null, error);
        }

    }
}
