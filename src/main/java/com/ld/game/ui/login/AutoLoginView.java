/*
 * Shows the auto-login screen: it displays the account name, runs a loading animation, and after a
 * one-second delay asks LDUserManager to log in with the chosen LoginInfo, with AutoLoginCallback
 * handling the reply. The cancelled flag is shared by the delayed Runnable, cancelAutoLogin and
 * cancelDelayedLogin, so setting it before the delay ends stops the request. Switching to manual
 * login is done by replaying a click tagged OPERATE_JUMP_ACCOUNT_LOGIN on the listener passed to
 * the constructor.
 */
package com.ld.game.ui.login;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.game.core.UserAccountMgr;
import com.ld.game.core.bean.LoginInfo;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.ui.LoginActivityImpl;
import com.melvitor.sdk.util.ResIdManger;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginView extends BaseLoginView {
    private final View.OnClickListener autoClickListener;
    private TextView usernameView;
    private boolean cancelled;
    private Runnable delayedLogin;
    /**
     * Package-visible so AutoLoginCallback can stop it when the login result arrives.
     */
    AnimationDrawable loadingAnimation;
    /**
     * Stays null when the constructor gets null but UserAccountMgr has stored info; the delayed
     * Runnable fills it in at run time.
     */
    LoginInfo loginInfo;

    public AutoLoginView(final Activity activity, LoginInfo loginInfo, LoginActivityImpl listener) {
        super(activity, "ld_login_auto");
        autoClickListener = listener;
        usernameView = (TextView) ResIdManger.getResViewId(activity, "login_account_username", rootView);

        ImageView loadingImageView = (ImageView) ResIdManger.getResViewId(activity, "kkk_loading_img", rootView);
        loadingAnimation = (AnimationDrawable) loadingImageView.getDrawable();
        loadingAnimation.start();

        LoginInfo storedInfo = UserAccountMgr.getInstance().getLoginInfo();
        // No info passed but one stored: only the stored name is shown now, and loginInfo is
        // resolved later in the Runnable.
        if (loginInfo == null && storedInfo != null) {
            usernameView.setText(storedInfo.userName);
        } else {
            this.loginInfo = loginInfo;

            // Neither passed nor stored: the flag is set, manual login opens at once, and the
            // return skips scheduling the Runnable.
            if (loginInfo == null) {
                cancelled = true;
                openManualLogin();
                return;
            }

            String username = this.loginInfo.userName;
            // Falls back to the uid when the user name is null or empty.
            usernameView.setText(TextUtils.isEmpty(username) ? this.loginInfo.uid : username);
        }

        delayedLogin = new Runnable() {
            @Override
            public final void run() {
                if (!cancelled) {
                    LoginInfo info = UserAccountMgr.getInstance().getLoginInfo();
                    // The stored info is taken once and then cleared in UserAccountMgr by setting
                    // it to null.
                    if (AutoLoginView.this.loginInfo == null) {
                        AutoLoginView.this.loginInfo = info;
                        UserAccountMgr.getInstance().setLoginInfo(null);
                    }

                    LDUserManager.getInstance().login(activity, AutoLoginView.this.loginInfo, new AutoLoginCallback(AutoLoginView.this));
                }
            }
        };
        // Runs after 1000 ms on the view's handler; cancelDelayedLogin removes this same Runnable.
        rootView.postDelayed(delayedLogin, 1 * 1000L);
    }

    public final void cancelAutoLogin() {
        cancelled = true;
        openManualLogin();
    }

    public final void openManualLogin() {
        View v = new View(activity);
        v.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
        v.setOnClickListener(autoClickListener);
        // performClick calls the listener at once; the tag tells it which screen to open.
        v.performClick();
    }

    public final void cancelDelayedLogin() {
        cancelled = true;
        // Removing the callback drops the pending post, and the flag makes run() do nothing if it
        // still executes.
        rootView.removeCallbacks(delayedLogin);
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // This page supplies no tracking properties.
        return null;
    }

    @Override
    public String getPageName() {
        return "auto_login_view";
    }
}
