package com.ld.game.ui.account;

import android.app.Activity;

import com.ld.game.ui.AccountCenterDialog;
import com.ld.game.ui.login.BindEmailView;
import com.melvitor.sdk.util.ResIdManger;

import org.json.JSONObject;

/**
 * The account centre's bind-email page: the login flow's bind-email page, going back to the centre
 * on back and after a bind.
 */
public class AccountBindEmailView extends BaseAccountView {

    public AccountBindEmailView(Activity activity, AccountCenterDialog accountCenterDialog) {
        super(activity);
        BindEmailView page = new BindEmailView(activity, null);
        page.backClickListener = v -> {
            if (backListener != null) {
                backListener.onClick(v);
            }
        };
        setBackListener(ResIdManger.getResViewId(activity, "back_login", page.rootView));
        addView(page.rootView);
    }

    @Override
    public String getPageName() {
        return "account_bind_email_page";
    }

    @Override
    public JSONObject getTrackProperties() {
        return null;
    }
}
