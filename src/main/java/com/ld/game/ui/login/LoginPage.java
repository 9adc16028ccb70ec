/*
 * Builds the entry login page. It wires the provider buttons to its own onClick, hides or swaps
 * buttons according to the login methods the SDK config allows, and sets up the agreement links. A
 * click resolves a LoginMode from the view id, maps it to an operate code, and hands that code to
 * the activity's listener on a throwaway view's tag. Taps on the sign-in label are counted in
 * debugTapCount; the fourth starts a log upload, and its UploadLogCallback resets the count.
 */
package com.ld.game.ui.login;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.game.core.bean.ConfigDto;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.login.LoginMode;
import com.ld.game.ui.LoginActivityImpl;
import com.ld.game.ui.dialog.LDLoadingDialog;
import com.ld.game.utils.DialogUtil;
import com.melvitor.sdk.util.ResIdManger;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry login page. Each button maps to a LoginMode, then to an operate code that is handed to the
 * activity's click listener.
 */
public class LoginPage extends BaseLoginView implements View.OnClickListener {

    private LoginMode loginMode;
    private final View.OnClickListener listener;
    /**
     * Package-private so that UploadLogCallback can reset it to 0 after an upload finishes.
     */
    int debugTapCount = 0;

    public LoginPage(Activity activity, LoginActivityImpl impl) {
        super(activity, "ld_login_account");
        listener = impl;

        TextView signInLabel = (TextView) ResIdManger.getResViewId(activity, "tv_signIn", rootView);
        signInLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugTapCount += 1;
                // Only the exact count of 4 triggers the upload, so further taps do nothing until
                // the callback resets the count.
                if (debugTapCount == 4) {
                    LDLoadingDialog loadingDialog = DialogUtil.showLoadingDialog(LoginPage.this.activity);
                    LDUserManager.getInstance().uploadSdkLog(new UploadLogCallback(LoginPage.this, loadingDialog));
                }
            }
        });

        //设置点击事件
        LinearLayout googleLoginBtn = (LinearLayout) ResIdManger.getResViewId(activity, "google_login_btn", rootView);
        // The buttons share this page's onClick, which tells them apart by view id.
        googleLoginBtn.setOnClickListener(this);
        LinearLayout vkLoginBtn = (LinearLayout) ResIdManger.getResViewId(activity, "vk_login_btn", rootView);
        vkLoginBtn.setOnClickListener(this);
        ImageView registerLoginButton = (ImageView) ResIdManger.getResViewId(activity, "register_login_btn", rootView);
        registerLoginButton.setOnClickListener(this);
        ImageView emailLoginBtn = (ImageView) ResIdManger.getResViewId(activity, "email_login_btn", rootView);
        emailLoginBtn.setOnClickListener(this);
        ImageView googleLoginSmallBtn = (ImageView) ResIdManger.getResViewId(activity, "google_login_small_btn", rootView);
        googleLoginSmallBtn.setOnClickListener(this);
        TextView readAndAgreeText = (TextView) ResIdManger.getResViewId(activity, "read_and_agree", rootView);
        setLinkSpans(readAndAgreeText, impl);
        // With no config or no allow list, every button keeps the visibility set in the layout.
        ConfigDto configDto = LDUserManager.getInstance().getSdkConfig();
        if (configDto != null) {
            List<String> allowList = configDto.allowLoginMethod;
            if (allowList != null) {
                // The email button stays visible unless neither EMAIL nor USERNAME is allowed.
                if (!allowList.contains("EMAIL") && !allowList.contains("USERNAME")) {
                    emailLoginBtn.setVisibility(View.GONE);
                }
                // When VK is allowed, it takes the large slot and Google moves to the small icon.
                // Otherwise VK is made INVISIBLE, so it keeps its space, and the large Google
                // button shows.
                if (allowList.contains("VK")) {
                    vkLoginBtn.setVisibility(View.VISIBLE);
                    googleLoginBtn.setVisibility(View.GONE);
                    googleLoginSmallBtn.setVisibility(View.VISIBLE);
                } else {
                    vkLoginBtn.setVisibility(View.INVISIBLE);
                    googleLoginBtn.setVisibility(View.VISIBLE);
                    googleLoginSmallBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public String getPageName() {
        return "login_page";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        // The trace id is made once and stored in traceId, so later calls on this page return the
        // same id.
        if (traceId == null) traceId = UUID.randomUUID().toString();
        properties.put("trace_id", traceId);
        return properties;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by resource name on each click and compared in order; both Google
        // buttons map to the same mode.
        if (id == ResIdManger.getId(rootView.getContext(), "google_login_btn")
                || id == ResIdManger.getId(rootView.getContext(), "google_login_small_btn")) {
            loginMode = LoginMode.GOOGLE;
        } else if (id == ResIdManger.getId(rootView.getContext(), "facebook_login_btn")) {
            loginMode = LoginMode.FACEBOOK;
        } else if (id == ResIdManger.getId(rootView.getContext(), "line_login_btn")) {
            loginMode = LoginMode.LINE;
        } else if (id == ResIdManger.getId(rootView.getContext(), "register_login_btn")) {
            loginMode = LoginMode.NONE;
        } else if (id == ResIdManger.getId(rootView.getContext(), "vk_login_btn")) {
            loginMode = LoginMode.VK;
        } else if (id == ResIdManger.getId(rootView.getContext(), "email_login_btn")) {
            loginMode = LoginMode.USERNAME;
        }
        // loginMode is a field, so a click on an unmatched id reuses the mode from the previous
        // click; it is null only before the first match.
        if (loginMode != null) {
            // operate code passed to the login activity via the view tag
            int operate;
            switch (loginMode) {
                case USERNAME:
                    operate = LoginActivityImpl.OPERATE_PASSWORD_LOGIN;
                    break;
                case FACEBOOK:
                    operate = LoginActivityImpl.OPERATE_JUMP_FACEBOOK_LOGIN;
                    break;
                case GOOGLE:
                    operate = LoginActivityImpl.OPERATE_JUMP_GOOGLE_LOGIN;
                    break;
                case LINE:
                    operate = LoginActivityImpl.OPERATE_JUMP_LINE_LOGIN;
                    break;
                case VK:
                    operate = LoginActivityImpl.OPERATE_JUMP_VK_LOGIN;
                    break;
                case TELEGRAM:
                    operate = LoginActivityImpl.OPERATE_JUMP_TELEGRAM_LOGIN;
                    break;
                // NONE comes from the register button and leads to account registration.
                case NONE:
                    operate = LoginActivityImpl.OPERATE_ACCOUNT_REGISTER;
                    break;
                // Modes with no operate code do nothing.
                default:
                    return;
            }

            // A new view carries the operate code in its tag and is clicked at once. The listener
            // therefore receives it the same way as a tagged button click, such as RegisterPage's
            // back link.
            View view = new View(activity);
            view.setTag(operate);
            view.setOnClickListener(listener);
            view.performClick();
        }
    }
}
