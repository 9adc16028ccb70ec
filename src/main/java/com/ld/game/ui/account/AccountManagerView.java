/*
 * Shows the signed-in user's account page: name, avatar, user ID, SDK version, and whether email,
 * Google and VK are bound. refreshUserInfo fills these from LDUserManager's current user, both
 * when the view is built and each time the page is shown. onClick handles some rows itself, such
 * as copying the ID, opening customer service and confirming a logout. It forwards the close,
 * reset-password, cancel-account and email-bind clicks to the AccountCenterDialog listener, which
 * tells them apart by their integer tags. Google and VK binding register a one-shot broadcast
 * receiver and then open LoginActivity. The result comes back as a broadcast, which binds the
 * token and redraws the page.
 */
package com.ld.game.ui.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.game.core.LDUser;
import com.ld.game.core.bean.ConfigDto;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.login.LoginMode;
import com.ld.game.ui.AccountCenterDialog;
import com.ld.game.ui.LoginActivityImpl;
import com.ld.game.ui.dialog.CommonDialog;
import com.ld.game.ui.dialog.LDLoadingDialog;
import com.ld.game.utils.DialogUtil;
import com.ld.game.utils.LDOpenHelper;
import com.ld.game.widget.CircleImageView;
import com.melvitor.sdk.LDSdk;
import com.melvitor.sdk.LDSdkManager;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.ui.LoginActivity;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LDSdkUtils;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.PictureHelper;
import com.melvitor.sdk.util.ResIdManger;
import com.melvitor.track.auto.utils.PageTools;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerView extends BaseAccountView {
    /**
     * Host activity, used to inflate and look up resources, to register and unregister the bind
     * receiver, and to start LoginActivity.
     */
    Activity activity;
    /**
     * The AccountCenterDialog passed in; the clicks it receives carry integer tags (1000, 1002,
     * 1005, 1008) set by this view.
     */
    private View.OnClickListener clickListener;
    private ImageView closeIcon;
    private TextView usernameText;
    private TextView ldIdText;
    private CircleImageView avatarView;
    private TextView vkStatus, googleStatus, emailStatus;
    private View emailLayout, googleLayout, vkLayout;
    private ImageView emailArrow, googleArrow, vkArrow;
    /**
     * Taps on the version text; the fifth tap starts a log upload, and the count goes back to zero
     * only when that upload's callback runs.
     */
    int clickCount = 0;
    private TextView versionText;


    public AccountManagerView(Activity activity, AccountCenterDialog accountCenterDialog) {
        super(activity);
        this.activity = activity;
        this.clickListener = accountCenterDialog;
        // Inflates the layout into this view; every later lookup searches rootView by resource
        // name.
        View rootView = ResIdManger.getResLayout(this.activity, "ld_account_manager_layout", this);
        closeIcon = (ImageView) ResIdManger.getResViewId(this.activity, "iv_close", rootView);
        // Tag 1005 marks the close action for the dialog listener; onClick forwards this view
        // unchanged.
        closeIcon.setTag(1005);
        closeIcon.setOnClickListener(this);
        usernameText = (TextView) ResIdManger.getResViewId(this.activity, "tv_username", rootView);
        avatarView = (CircleImageView) ResIdManger.getResViewId(this.activity,"iv_user_avatar",rootView);
        emailArrow = (ImageView) ResIdManger.getResViewId(this.activity, "email_right_img", rootView);
        emailLayout = ResIdManger.getResViewId(this.activity, "email_layout", rootView);
        emailStatus = (TextView) ResIdManger.getResViewId(this.activity, "email_status_tv", rootView);
        googleLayout = ResIdManger.getResViewId(this.activity, "google_account_layout", rootView);
        googleStatus = (TextView) ResIdManger.getResViewId(this.activity, "google_account_status_tv", rootView);
        googleArrow = (ImageView) ResIdManger.getResViewId(this.activity, "google_account_right_img", rootView);
        vkLayout = ResIdManger.getResViewId(this.activity, "vk_account_layout", rootView);
        vkStatus = (TextView) ResIdManger.getResViewId(this.activity, "vk_account_status_tv", rootView);
        vkArrow = (ImageView) ResIdManger.getResViewId(this.activity, "vk_account_right_img", rootView);
        ldIdText = (TextView) ResIdManger.getResViewId(this.activity, "tv_ld_id", rootView);
        versionText = (TextView) ResIdManger.getResViewId(this.activity, "tv_version", rootView);
        versionText.setText(ResIdManger.getResString(this.activity, "ld_version_text") + ":" + LDSdk.getSdkVersion());
        ldIdText.setOnClickListener(this);
        // Runs before the click listeners below are set, so the status texts that onClick compares
        // are already filled in if a user is signed in.
        refreshUserInfo();
        View resetLayout = ResIdManger.getResViewId(this.activity, "reset_password_layout", rootView);
        // Tags 1002 and 1008 identify reset-password and cancel-account when onClick passes these
        // views on to the dialog listener.
        resetLayout.setTag(1002);
        resetLayout.setOnClickListener(this);
        View cancelLayout = ResIdManger.getResViewId(this.activity, "cancel_account_layout", rootView);
        cancelLayout.setTag(1008);
        cancelLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        vkLayout.setOnClickListener(this);

        ResIdManger.getResViewId(this.activity, "btn_custom_service", rootView).setOnClickListener(this);
        ResIdManger.getResViewId(this.activity, "btn_switch_account", rootView).setOnClickListener(this);

        // Tapping the version text five times uploads the SDK log
        versionText.setOnClickListener(v -> {
            clickCount++;
            // Uses equality, not >=, so only the fifth tap uploads; taps made while the upload
            // runs push the count past five and trigger nothing until the callback resets it.
            if (clickCount == 5) {
                LDLoadingDialog dialog = DialogUtil.showLoadingDialog(this.activity);
                LDUserManager.getInstance().uploadSdkLog(new LDQueryCallback<String>() {

                    @Override
                    public void done(String s, LDException re) {
                        // The loading dialog is closed and the counter reset whether the upload
                        // succeeded or failed.
                        dialog.dismiss();
                        clickCount = 0;
                        if(re == null){
                            // On success the string returned by the upload is put on the clipboard
                            // before the success toast appears.
                            LDSdkUtils.copy2Clipboard(activity, s);
                            LDUtil.toast(ResIdManger.getResString(activity, "ld_log_upload_success_text"));
                        }else {
                            LDLog.e(re.toString());
                            LDUtil.toast(re.toString());
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with a resource id looked up by name, so the
        // branches depend on the layout keeping these id names.
        int id = v.getId();
        if (id == (ResIdManger.getId(hostContext,"email_layout"))) {
            // 邮箱绑定
            String status = emailStatus.getText().toString();
            // Bound or unbound is read from the shown text: binding starts only while the row
            // shows the unbound string that refreshUserInfo writes. Once an address is shown,
            // tapping the row does nothing.
            if (status.equals(ResIdManger.getResString(this.activity, "ld_unbound_text"))) {
                // A throwaway view tagged 1000 is clicked at once, so the email-bind request
                // reaches the dialog listener through the same tag-based route as the other
                // forwarded rows.
                View emailView = new View(this.activity);
                emailView.setOnClickListener(clickListener);
                emailView.setTag(1000);
                emailView.performClick();
            }
        } else if (id == (ResIdManger.getId(hostContext,"google_account_layout"))) {
            // google绑定
            String status = googleStatus.getText().toString();
            if (status.equals(ResIdManger.getResString(this.activity, "ld_unbound_text"))) {
                try {
                    // Any receiver left from an earlier bind attempt is removed first, so only the
                    // newest attempt listens for a result.
                    unregisterBindReceiver();
                    bindReceiver = new BindBroadcastReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.ld.action.bind_google");
                    // From API 33 the receiver is registered as not exported, so only broadcasts
                    // sent from inside the app can reach it. Older versions use the two-argument
                    // form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        this.activity.registerReceiver(bindReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        this.activity.registerReceiver(bindReceiver, filter);
                    }
                    // LoginActivity opens on its Google-bind page; it reports back through the
                    // "com.ld.action.bind_google" broadcast that BindBroadcastReceiver handles.
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra(LoginActivityImpl.TAG_PAGE_ID, LoginActivityImpl.OPERATE_BIND_GOOGLE);
                    this.activity.startActivity(intent);
                } catch (Exception e) {
                    // A failure while registering or starting the activity is only printed, and
                    // the page stays as it was.
                    e.printStackTrace();
                }
            }
        } else if (id == (ResIdManger.getId(hostContext,"vk_account_layout"))) {
            // vk绑定
            String status = vkStatus.getText().toString();
            if (status.equals(ResIdManger.getResString(this.activity, "ld_unbound_text"))) {
                // The VK app must be installed before a bind is tried; otherwise a toast with "VK"
                // placed in the format string appears and nothing is registered.
                if (!LDSdkUtils.checkInstallApp(LDUtil.getApp(), "com.vkontakte.android")) {
                    LDUtil.toast(String.format(ResIdManger.getResString(this.activity, "ld_app_no_install_text"), "VK"));
                    return;
                }
                try {
                    unregisterBindReceiver();
                    bindReceiver = new BindBroadcastReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.ld.action.bind_vk");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        this.activity.registerReceiver(bindReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        this.activity.registerReceiver(bindReceiver, filter);
                    }
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra(LoginActivityImpl.TAG_PAGE_ID, LoginActivityImpl.OPERATE_BIND_VK);
                    this.activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == (ResIdManger.getId(hostContext, "tv_ld_id"))) {
            // With no signed-in user, tapping the ID copies nothing.
            LDUser currentUser = LDUserManager.getInstance().getCurrentUser();
            if (currentUser != null) {
                LDSdkUtils.copy2Clipboard(activity, currentUser.userId);
            }
        } else if (id ==  (ResIdManger.getId(hostContext,"cancel_account_layout")) || id == (ResIdManger.getId(hostContext, "iv_close"))) {
            // Close and cancel-account go straight to the dialog listener, which reads the tags
            // set in the constructor.
            this.clickListener.onClick(v);
        } else if (id == (ResIdManger.getId(hostContext, "reset_password_layout"))) {
            String status = emailStatus.getText().toString();
            // Resetting the password needs a bound email; while the row shows the unbound text
            // only a prompt toast appears.
            if (status.equals(ResIdManger.getResString(this.activity, "ld_unbound_text"))) {
                LDUtil.toast(ResIdManger.getResString(this.activity, "ld_toast_bind_email"));
            } else {
                clickListener.onClick(v);
            }
        } else if (id == (ResIdManger.getId(hostContext, "btn_custom_service"))) {
            ConfigDto sdkConfig = LDUserManager.getInstance().getSdkConfig();
            // Customer service opens in a browser only when the SDK config exists and has a
            // non-empty customerUrl.
            if (sdkConfig != null && !TextUtils.isEmpty(sdkConfig.customerUrl)) {
                LDOpenHelper.toAndroidBrowser(activity, sdkConfig.customerUrl);
            }
        } else if (id == (ResIdManger.getId(hostContext, "btn_switch_account"))) {
            CommonDialog dialog = new CommonDialog(activity);
            String title = ResIdManger.getResString(activity, "ld_dialog_logout_title");
            dialog.titleView.setText(title);
            String msg = ResIdManger.getResString(activity, "ld_dialog_logout_msg");
            dialog.messageView.setText(msg);
            dialog.setLeftButtonText(ResIdManger.getResString(activity, "ld_dialog_logout_cancel"));
            // The callback acts only on confirmation: the user is logged out first, then the
            // account-login page is opened. Cancelling leaves everything unchanged.
            dialog.setCallback(confirmed -> {
                if (confirmed) {
                    LDUserManager.getInstance().logout(activity);
                    LDSdkManager.getInstance().jumpPage(activity, LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
                }
            }).show();
        }
    }

    /**
     * Receiver for the bind currently in progress, or null when none is pending.
     */
    private BindBroadcastReceiver bindReceiver;

    /**
     * Without a current user it returns early and leaves every field as it is.
     */
    private void refreshUserInfo() {
        LDUser currentUser = LDUserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            return;
        }
        // Display name falls back in order. Example: nickName "" and userName "abc" shows "abc";
        // if both are empty, the userId is shown.
        String name = currentUser.nickName;
        if (TextUtils.isEmpty(name)) {
            name = currentUser.userName;
        }
        if (TextUtils.isEmpty(name)) {
            name = currentUser.userId;
        }
        usernameText.setText(name);
        PictureHelper.loadAvatar(activity, currentUser.headPortraitUrl, avatarView);
        ldIdText.setText("User ID:" + currentUser.userId);
        if (LDSdkUtils.isEmptyString(currentUser.email)) {
            emailStatus.setText(ResIdManger.getResString(this.activity, "ld_unbound_text"));
            // Unbound rows show an expand arrow; bound rows show an eye icon instead.
            emailArrow.setImageResource(ResIdManger.getDrawableId(getContext(), "ld_menu_spread_img"));
        } else {
            emailStatus.setText(currentUser.email);
            // The class-text plus password-variation input type masks the bound address on screen,
            // just as a password field would.
            emailStatus.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            emailArrow.setImageResource(ResIdManger.getDrawableId(getContext(), "ld_selector_see_pwd"));
            // Tapping the eye toggles between masked and plain text, changing the icon each time.
            // Because the page is refreshed on every show, the listener is set again, but that
            // only replaces the earlier one.
            emailArrow.setOnClickListener(v -> {
                if (emailStatus.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    emailArrow.setImageResource(ResIdManger.getDrawableId(getContext(), "ld_show_pwd_icon"));
                    emailStatus.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    emailStatus.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    emailArrow.setImageResource(ResIdManger.getDrawableId(getContext(), "ld_selector_see_pwd"));
                }
            });
        }
        // Google and VK rows follow the same unbound or masked-and-toggle rules as the email row.
        if (LDSdkUtils.isEmptyString(currentUser.googleAccount)) {
            googleStatus.setText(ResIdManger.getResString(this.activity, "ld_unbound_text"));
            googleArrow.setImageResource(ResIdManger.getDrawableId(getContext(), "ld_menu_spread_img"));
        } else {
            googleStatus.setText(currentUser.googleAccount);
            googleStatus.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            googleArrow.setImageResource(ResIdManger.getDrawableId(getContext(), "ld_selector_see_pwd"));
            googleArrow.setOnClickListener(v -> {
                if (googleStatus.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    googleArrow.setImageResource(ResIdManger.getDrawableId(getContext(), "ld_show_pwd_icon"));
                    googleStatus.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    googleStatus.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    googleArrow.setImageResource(ResIdManger.getDrawableId(getContext(), "ld_selector_see_pwd"));
                }
            });
        }
        if (LDSdkUtils.isEmptyString(currentUser.vkAccount)) {
            vkStatus.setText(ResIdManger.getResString(this.activity, "ld_unbound_text"));
            vkArrow.setImageResource(ResIdManger.getDrawableId(getContext(), "ld_menu_spread_img"));
        } else {
            vkStatus.setText(currentUser.vkAccount);
            vkStatus.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            vkArrow.setImageResource(ResIdManger.getDrawableId(getContext(), "ld_selector_see_pwd"));
            vkArrow.setOnClickListener(v -> {
                if (vkStatus.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    vkArrow.setImageResource(ResIdManger.getDrawableId(getContext(), "ld_show_pwd_icon"));
                    vkStatus.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    vkStatus.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    vkArrow.setImageResource(ResIdManger.getDrawableId(getContext(), "ld_selector_see_pwd"));
                }
            });
        }
    }

    @Override
    public String getPageName() {
        return "account_page";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        // The trace id is created once, on first use, and then reused, so every tracking event
        // from this page carries the same id.
        if (traceId == null) {
            traceId = UUID.randomUUID().toString();
        }
        properties.put("trace_id", traceId);
        return properties;
    }

    @Override
    public final void onPageShow() {
        PageTools.setCurrentScreenName(getPageName());
        // Refreshing on each show makes changes made elsewhere, such as an email bind, appear when
        // the page comes back.
        refreshUserInfo();
    }

    @Override
    public final boolean isBackEnabled() {
        // Returns false for this page.
        return false;
    }

    /**
     * Receives the result of a Google or VK bind sent back by LoginActivity under the extras
     * "key_mode" and "key_token".
     */
    public class BindBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String mode = intent.getStringExtra("key_mode");
                String token = intent.getStringExtra("key_token");
                LDLog.e("BindBroadcastReceiver -> onReceive: " + mode);
                // An empty token skips the bind, but the receiver is still removed below.
                if (!LDSdkUtils.isEmptyString(token)) {
                    // The mode string becomes a LoginMode, and the token is sent to bind the
                    // third-party account to the current user.
                    LDUserManager.getInstance().bindUserFromThird(LoginMode.fromValue(mode), token, new LDQueryCallback<String>() {
                        @Override
                        public void done(String s, LDException re) {
                            if (re == null) {
                                // The page is redrawn only on success; the toast shows the
                                // returned string in either case.
                                refreshUserInfo();
                            }
                            LDUtil.toast(s);
                        }
                    });
                }
            }
            // Unregisters after the first broadcast, even a null intent or an empty token, so each
            // bind attempt takes at most one result.
            unregisterBindReceiver();
        }
    }

    /** A bind left unfinished when this page leaves the screen waits no more. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the receiver so it stays registered no longer than this view is attached.
        unregisterBindReceiver();
    }

    /** Only one bind waits for its result at a time. */
    private void unregisterBindReceiver() {
        if (bindReceiver != null) {
            // Clearing the field after unregistering keeps repeat calls, such as from onReceive
            // and later detachment, from unregistering the same receiver twice.
            activity.unregisterReceiver(bindReceiver);
            bindReceiver = null;
        }
    }

}
