package com.ld.game.ui.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.melvitor.track.auto.IPageAutoTracker;
import com.melvitor.track.auto.utils.PageTools;

/**
 * A page of the account centre. The centre sets {@link #backListener}, which the page's back view
 * calls.
 */
public abstract class BaseAccountView extends FrameLayout implements View.OnClickListener, IPageAutoTracker {

    protected final Activity activity;
    protected final Context hostContext;
    protected String traceId;
    public View.OnClickListener backListener;

    public BaseAccountView(Activity activity) {
        super(activity);
        this.activity = activity;
        this.hostContext = activity;
    }

    public void setBackListener(View.OnClickListener listener) {
        backListener = listener;
    }

    /** The view goes back through whatever back listener is set when it is clicked. */
    public void setBackListener(View backView) {
        backView.setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onClick(v);
            }
        });
    }

    /** False for a page that starts a new stack, with no page to go back to. */
    public boolean isBackEnabled() {
        return true;
    }

    public void onPageShow() {
        PageTools.setCurrentScreenName(getPageName());
    }

    public void onDetached() {
    }

    /** The name of the page's title string. */
    public String getTitle() {
        return "";
    }

    @Override
    public void onClick(View v) {
    }
}
