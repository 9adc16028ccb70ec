/*
 * Shows the terms of service or the privacy policy in a WebView during the login flow.
 * loadAgreement finds the page's views, configures the WebView and ties a progress bar to load
 * progress. It then loads the address from the SDK config that matches the requested page id. When
 * the config or the address is missing, it renders an escaped error message as local HTML instead.
 * The showPrivacy flag it sets drives getPageName, so the name reflects the last page loaded, and
 * before any load it names the agreement view.
 */
package com.ld.game.ui.login;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ld.game.core.bean.ConfigDto;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.ui.LoginActivityImpl;
import com.melvitor.sdk.util.LDSdkUtils;
import com.melvitor.sdk.util.ResIdManger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  @Description 用户协议
 */
public class AgreementPage extends BaseLoginView {
    /**
     * Set by loadAgreement and read by getPageName; an unknown page id leaves the previous value
     * in place.
     */
    private boolean showPrivacy = false;


    public AgreementPage(Activity activity) {
        super(activity, "ld_login_agreement");
    }

    /**
     * agreementPageId 14 loads terms of service and 15 loads the privacy policy. Any other value
     * leaves the title and content untouched, but the back button is still wired. fromPageId
     * becomes the back icon's tag for loginListener.
     */
    public final void loadAgreement(Activity activity, LoginActivityImpl loginListener, int fromPageId, int agreementPageId) {
        WebView webView;
        TextView titleTextView;
        ImageView goBackIcon;
        final ProgressBar progressBar;
        titleTextView = (TextView) ResIdManger.getResViewId(activity, "title_tv", rootView);
        goBackIcon = (ImageView) ResIdManger.getResViewId(activity, "account_back", rootView);
        progressBar = (ProgressBar) ResIdManger.getResViewId(activity, "agreement_progress_bar", rootView);
        webView = (WebView) ResIdManger.getResViewId(activity, "account_content_agreement", rootView);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and reappears for any lower value; for
                // example, 40 shows it filled to 40.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links clicked inside the page load in this same WebView, and the bar is reset to
                // 0 first. Returning true tells the WebView the load was handled here.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the bar even if onProgressChanged never reported 100.
                progressBar.setVisibility(View.GONE);
            }
        });

        // The config may be null, so each branch checks for null and for an empty address before
        // loading; otherwise it shows the network error text.
        ConfigDto configDto = LDUserManager.getInstance().getSdkConfig();
        if (agreementPageId == LoginActivityImpl.OPERATE_JUMP_ACCOUNT_AGREEMENT) {
            showPrivacy = false;
            titleTextView.setText(ResIdManger.getResString(activity, "ld_terms_of_service_text"));
            if (configDto != null && !LDSdkUtils.isEmptyString(configDto.getTermsOfServiceUrl())) {
                String termsOfServiceUrl = configDto.getTermsOfServiceUrl();
                // The bar is reset and shown before loading so it does not keep the value left by
                // an earlier page.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                webView.loadUrl(termsOfServiceUrl);
            } else {
                String errorMessage = ResIdManger.getResString(activity, "ld_network_anomaly_text");
                showErrorMessage(webView, progressBar, errorMessage);
            }
        } else if (agreementPageId == LoginActivityImpl.OPERATE_JUMP_ACCOUNT_PRIVACY) {
            showPrivacy = true;
            titleTextView.setText(ResIdManger.getResString(activity, "ld_privacy_policy_text"));
            if (configDto != null && !LDSdkUtils.isEmptyString(configDto.getPrivacyPolicyUrl())) {
                String privacyPolicyUrl = configDto.getPrivacyPolicyUrl();
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                webView.loadUrl(privacyPolicyUrl);
            } else {
                String errorMessage = ResIdManger.getResString(activity, "ld_network_anomaly_text");
                showErrorMessage(webView, progressBar, errorMessage);
            }
        }
        // The back button hands fromPageId to loginListener through its tag, so the listener can
        // return to the page that opened this one.
        goBackIcon.setTag(fromPageId);
        goBackIcon.setOnClickListener(loginListener);
    }

    private static void showErrorMessage(WebView webView, ProgressBar progressBar, String message) {
        progressBar.setVisibility(View.GONE);
        // 避免message中的特殊字符，导致HTML解析错误，进行转义
        String src = message;
        if (src == null) {
            src = "";
        } else {
            // & is replaced first so the entities added next are not escaped again. Example:
            // "a<b&c" becomes "a&lt;b&amp;c".
            src = src.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
        String htmlTemplate = "<html><body style=\"box-sizing:border-box;padding-top:24px;margin:0;color:#999999;font-size:14px;text-align:center;\">%s</body></html>";
        // The escaped message fills the %s in the body, so markup in the message shows as plain
        // text. A literal % in the message is harmless because it is a format argument, not part
        // of the template.
        String html = String.format(htmlTemplate, src);
        // With a null base URL, the HTML is loaded as local data.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public String getPageName() {
        if (!showPrivacy) {
            return "agreement_view";
        }
        return "privacy_policy_view";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        return null;
    }
}
