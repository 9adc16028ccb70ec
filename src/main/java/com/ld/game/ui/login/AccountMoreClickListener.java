/*
 * Opens the delete-account popup when a row's more button is pressed. The popup gets a callback
 * that carries the row's account and position, so a confirmed delete can update the adapter this
 * listener holds.
 */
package com.ld.game.ui.login;

import android.view.View;

import com.ld.game.core.bean.ShareUserInfo;
import com.ld.game.ui.adapter.MultiUserAdapter;
import com.ld.game.ui.dialog.DeleteAccountPopup;
import com.melvitor.sdk.util.LDUtil;

public final class AccountMoreClickListener implements MultiUserAdapter.OnMoreClickListener {
    final MultiAccountView outer;
    final MultiUserAdapter adapter;

    AccountMoreClickListener(MultiAccountView view, MultiUserAdapter userAdapter) {
        outer=view;
        adapter=userAdapter;
    }

    @Override
    public void onMoreClick(View view, int position, ShareUserInfo info) {
        DeleteAccountPopup deleteAccountPopup = new DeleteAccountPopup(outer.activity, new AccountDeleteCallback(this,info,position));
        // The negative dp offsets move the popup 50dp left and 13dp up from its default place
        // below the anchor view.
        int offsetX = -LDUtil.dip2px(50);
        int offsetY = -LDUtil.dip2px(13);
        deleteAccountPopup.showAsDropDown(view, offsetX, offsetY);
    }
}
