/*
 * Callback passed along with an account login; its done method only casts the result to Boolean.
 */
package com.ld.game.ui.login;

import com.melvitor.sdk.internal.LDCallback1;

final class AccountSelectCallback implements LDCallback1 {
    final AccountItemClickListener outer;

    AccountSelectCallback(AccountItemClickListener listener) {
        outer=listener;
    }

    @Override
    public void done(Object o) {
        Boolean isLogged = (Boolean) o;

    }
}
