/*
 * Receives the answer from the delete-account popup. On confirmation it removes the saved account
 * from the user manager, then drops the row at the stored position from the list adapter.
 */
package com.ld.game.ui.login;

import com.ld.game.core.bean.ShareUserInfo;
import com.ld.game.core.manager.LDUserManager;
import com.melvitor.sdk.internal.LDCallback1;

public final class AccountDeleteCallback implements LDCallback1<Boolean> {
    final AccountMoreClickListener outer;
    final ShareUserInfo info;
    final int position;

    AccountDeleteCallback(AccountMoreClickListener listener, ShareUserInfo userInfo, int index) {
        outer=listener;
        info=userInfo;
        position=index;
    }

    @Override
    public void done(Boolean confirmed) {
        // The Boolean is unboxed directly, so only a true answer deletes. False leaves both the
        // store and the list as they were.
        if (confirmed) {
            LDUserManager.getInstance().deleteUser(info.ldUserId);
            outer.adapter.removeUser(position);
        }
    }
}
