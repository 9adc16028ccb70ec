package com.ld.game.ui.account;

import android.app.Activity;

import com.ld.game.core.LDUser;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.ui.AccountCenterDialog;
import com.ld.game.ui.login.ForgetPasswordView;
import com.melvitor.sdk.util.ResIdManger;

import org.json.JSONObject;

/**
 * The account centre's password page: the forget-password page filled with the user's account and
 * bound email. A change ends the session, which closes the centre.
 */
public class AccountUpdatePwdView extends BaseAccountView {

    public AccountUpdatePwdView(Activity activity, AccountCenterDialog accountCenterDialog) {
        super(activity);
        ForgetPasswordView page = new ForgetPasswordView(activity, null);
        LDUser user = LDUserManager.getInstance().getCurrentUser();
        if (user != null) {
            page.fill(user.userName, user.email);
        }
        page.codeCountdown.setOnClickListener(v -> page.sendVerificationCode(activity));
        page.confirmButton.setOnClickListener(v -> page.confirm());
        setBackListener(ResIdManger.getResViewId(activity, "back_login", page.rootView));
        addView(page.rootView);
    }

    @Override
    public String getPageName() {
        return "account_update_pwd_page";
    }

    @Override
    public JSONObject getTrackProperties() {
        return null;
    }
}
