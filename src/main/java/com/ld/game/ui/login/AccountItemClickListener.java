/*
 * Handles a tap on a row of the account list. The tap position indexes the same list the adapter
 * was built from, and that entry is logged in through the owning view.
 */
package com.ld.game.ui.login;

import android.view.View;
import android.widget.AdapterView;

import com.ld.game.core.bean.ShareUserInfo;

import java.util.List;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final MultiAccountView outer;
    final List<ShareUserInfo> users;

    AccountItemClickListener(MultiAccountView view, List<ShareUserInfo> list) {
        outer=view;
        users=list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ShareUserInfo info = users.get(position);
        outer.loginWithAccount(info, new AccountSelectCallback(this));
    }
}
