/*
 * Shows an order's payment web page in a titled, non-cancellable dialog that shows itself from the
 * constructor, so creating one is enough. The close icon is the only way out: it dismisses and
 * then calls the listener's onCancel.
 */
package com.ld.game.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melvitor.sdk.util.ResIdManger;

/**
 * Shows the order's pay page; closing it tells the listener that the user gave up paying.
 */
public class PayUrlDialog extends Dialog {

    public interface OnCancelListener {
        void onCancel();
    }

    public PayUrlDialog(Activity activity, String title, String url, OnCancelListener listener) {
        super(activity, ResIdManger.getStyleId(activity, "ld_KKKDialog"));
        View root = ResIdManger.getResLayout(activity, "ld_pay_h5_layout", null);
        ((TextView) ResIdManger.getResViewId(activity, "title_tv", root)).setText(title);
        ResIdManger.getResViewId(activity, "iv_close", root).setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
        WebView webView = (WebView) ResIdManger.getResViewId(activity, "webView", root);
        // JavaScript is on, and a plain WebViewClient keeps link navigation inside this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // Back press and outside touches do nothing, so every exit passes through the close icon
        // and reaches the listener.
        setCancelable(false);
        setContentView(root);
        show();
    }
}
