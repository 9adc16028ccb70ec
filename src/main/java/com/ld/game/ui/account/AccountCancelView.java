/*
 * Shows the account-cancellation page: a web page loaded into a WebView inside a ScrollView, with
 * a confirm button that stays disabled until a cancel URL is configured and the user has scrolled
 * to the end. Confirming shows a loading dialog and calls the user manager's cancelOut. On success
 * it deletes the local user and logs out; on failure it shows a toast with the error. Without a
 * configured URL, a local HTML message is shown instead. The constructor sets urlAvailable at its
 * end, and the scroll and page-finished callbacks read it later.
 */
package com.ld.game.ui.account;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.ld.game.core.bean.ConfigDto;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.ui.AccountCenterDialog;
import com.ld.game.ui.dialog.LDLoadingDialog;
import com.ld.game.utils.DialogUtil;
import com.melvitor.sdk.util.LDSdkUtils;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCancelView extends BaseAccountView{
    private Button cancelButton;
    private Button confirmButton;
    /**
     * True only when the SDK config gave a non-empty cancel URL; both enabling checks disable the
     * button while it is false.
     */
    private boolean urlAvailable;

    @Override
    public String getTitle() {
        return "ld_cancel_account_text";
    }

    @Override
    public String getPageName() {
        return "account_cancel_page";
    }

    @Override
    public final void onDetached() {
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        return null;
    }

    public AccountCancelView(Activity activity, AccountCenterDialog accountDialog) {
        super(activity);
        View view = ResIdManger.getResLayout(activity, "ld_account_cancel_layout", this);
        cancelButton = (Button) ResIdManger.getResViewId(activity, "btn_cancel", view);
        confirmButton = (Button) ResIdManger.getResViewId(activity, "btn_confirm", view);
        // Starts disabled; only the scroll listener or the post-load check below can enable it.
        confirmButton.setEnabled(false);
        setBackListener(cancelButton);
        this.confirmButton.setOnClickListener(v -> {
            final LDLoadingDialog loadingDialog = DialogUtil.showLoadingDialog(this.activity);
            // The loading dialog is dismissed first in both outcomes, so it never stays open after
            // the request ends.
            LDUserManager.getInstance().cancelOut(activity, (userId, ex) -> {
                loadingDialog.dismiss();
                if (ex == null) {
                    LDUtil.toast(ResIdManger.getResString(getContext(), "ld_cancel_account_success_text"));
                    // The user record is deleted by the id the callback returned, before logout
                    // clears the session.
                    LDUserManager.getInstance().deleteUser(userId);
                    LDUserManager.getInstance().logout(this.activity);
                    return;
                }
                LDUtil.toast(ResIdManger.getResString(getContext(), "ld_cancel_account_fail_text") + ":" + ex);
            });
        });
        final ProgressBar progressBar = (ProgressBar) ResIdManger.getResViewId(activity, "account_cancel_progress_bar", view);
        final ScrollView scrollView = (ScrollView) ResIdManger.getResViewId(activity, "scroll_web", view);
        // The confirm button only becomes enabled once the page has been scrolled to the bottom
        scrollView.setOnScrollChangeListener((v, x, y, oldx, oldy) -> {
            if (!urlAvailable) {
                this.confirmButton.setEnabled(false);
            } else if (scrollView != null && scrollView.getChildCount() != 0) {
                // Zero means the last child's bottom edge meets the viewport's bottom edge. For
                // example, child bottom 2000, height 800 and scrollY 1200 give 0, which enables
                // the button. There is no else branch here, so scrolling back up leaves the button
                // enabled.
                if (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY()) == 0) {
                    this.confirmButton.setEnabled(true);
                }
            } else {
                this.confirmButton.setEnabled(false);
            }
        });
        WebView webView = (WebView) ResIdManger.getResViewId(activity, "webView", view);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // Hides the bar once loading reaches 100 and shows it for any lower value.
                progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, progress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                // Loads every link in this same WebView and resets the bar, and returning true
                // marks the navigation as handled here.
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // Posted so the check runs after the ScrollView has laid out the loaded content.
                // It uses <= 0 so a page shorter than the viewport enables confirm without any
                // scrolling. For example, child bottom 600 and height 800 at scrollY 0 give -200.
                scrollView.post(new Runnable() {
                    public void run() {
                        if (!urlAvailable) {
                            AccountCancelView.this.confirmButton.setEnabled(false);
                        } else if (scrollView != null && scrollView.getChildCount() != 0) {
                            if (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY()) <= 0) {
                                AccountCancelView.this.confirmButton.setEnabled(true);
                            }
                        } else {
                            AccountCancelView.this.confirmButton.setEnabled(false);
                        }
                    }
                });
            }
        });

      ConfigDto configDto = LDUserManager.getInstance().getSdkConfig();
        // A missing config and an empty URL are handled the same way: confirmation stays off and a
        // local message is rendered.
        if (configDto == null || LDSdkUtils.isEmptyString(configDto.getAccountCancelUrl())) {
            urlAvailable = false;
            progressBar.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            String msgTips = ResIdManger.getResString(activity, "ld_network_anomaly_text");
            // "&" must be replaced first, or the "&" inside the "&lt;" and "&gt;" entities would
            // be escaped a second time.
            webView.loadDataWithBaseURL(null, "<html><body style=\"box-sizing:border-box;padding-top:24px;margin:0;color:#999999;font-size:14px;text-align:center;\">" +
                    (msgTips == null ? "" : msgTips
                            .replace("&", "&amp;")
                            .replace("<", "&lt;")
                            .replace(">", "&gt;")) +
                    "</body></html>", "text/html", "UTF-8", null);
        } else {
            // Set before loadUrl so the page-finished check sees the URL as available.
            urlAvailable = true;
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            webView.loadUrl(configDto.getAccountCancelUrl());
        }
    }

    @Override
    public final boolean isBackEnabled() {
        // Back navigation is allowed on this page at all times, including while the cancel request
        // is running.
        return true;
    }
}
