/*
 * Shows account pages, all BaseAccountView subclasses, one at a time inside a FrameLayout, keeping
 * opened pages on a stack so back steps return to the previous one. In landscape the window is
 * anchored to the start edge at half the screen width plus 16dp; in portrait it sits at the bottom
 * at 62% of the screen height. Navigation runs through onClick, keyed by the clicked view's
 * integer tag, starting from page 1003, the AccountManagerView. A layout listener detects
 * orientation changes and rebuilds the layout, restoring only the manager plus the current
 * sub-page.
 */
package com.ld.game.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ld.game.ui.account.AccountBindEmailView;
import com.ld.game.ui.account.AccountCancelView;
import com.ld.game.ui.account.AccountManagerView;
import com.ld.game.ui.account.AccountPageTracker;
import com.ld.game.ui.account.AccountUpdatePwdView;
import com.ld.game.ui.account.BaseAccountView;
import com.melvitor.sdk.util.LDSdkUtils;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;
import com.melvitor.track.auto.utils.PageTools;

import java.util.Stack;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountCenterDialog extends Dialog implements View.OnClickListener,
        AccountPageTracker {

    /**
     * Serves both as the tracked screen name set on creation and as the value of getPageName.
     */
    private static final String PAGE_INDEX        = "index_page";
    /** 默认页面 */
    private static final int    DEFAULT_PAGE_ID   = 1003;
    /**
     * Inflated in the constructor and again on every orientation rebuild.
     */
    private static final String LAYOUT       = "ld_account_center_dialog_layout";
    private static final String STYLE_DIALOG      = "ld_user_center_dialog";
    private static final String STYLE_ANIM_LEFT   = "ld_AnimLeft";
    private static final String STYLE_ANIM_BOTTOM   = "ld_AnimBottom";

    /**
     * Portrait content height: a 2340 px tall screen gives (int)(2340 × 0.62) = 1450 px.
     */
    private static final double  PORTRAIT_HEIGHT_RATIO = 0.62;
    /**
     * Landscape content width: a 2340 px wide screen gives 1170 px, and the window adds 16dp to
     * that.
     */
    private static final double  LANDSCAPE_WIDTH_RATIO = 0.5;

    private final Activity activity;
    /**
     * Replaced on every orientation rebuild, so it is not final.
     */
    private View rootView;

    private View          dismissView;
    private FrameLayout   containerLayout;
    private View          maskView;

    /**
     * Configuration orientation the layout was last built for; a rebuild runs only when the
     * current value differs.
     */
    private int orientation   = 0;
    private int contentWidth  = 0;
    private int contentHeight = 0;

    /**
     * Created lazily by getTrackProperties and then reused, so all events from one dialog share
     * it.
     */
    public  String          traceId = null;
    private BaseAccountView currentView;
    private AccountManagerView accountManagerView;

    /**
     * After pushView the top of this stack is currentView; pages below it stay detached from the
     * container until popped back.
     */
    private final Stack<BaseAccountView> viewStack = new Stack<>();

    /** 子页面返回时的回调 */
    private final View.OnClickListener backListener = v -> popView();

    public AccountCenterDialog(final Activity activity) {
        super(activity, ResIdManger.getStyleId(activity, STYLE_DIALOG));
        this.activity = activity;

        rootView = ResIdManger.getResLayout(activity, LAYOUT, null);
        // Must run before bindViews, which sizes the container from contentWidth and
        // contentHeight.
        updateSize(activity);
        bindViews(activity, rootView);

        dismissView.setOnClickListener(v -> dismiss());
        setContentView(rootView);

        // Recorded before the posted onOrientationChanged below, so that call returns at once
        // unless the orientation changed in between.
        orientation = activity.getResources().getConfiguration().orientation;

        // 配置 Dialog Window
        Window window = getWindow();
        if (window != null) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Provisional size; each branch below replaces it for its orientation.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            if (LDSdkUtils.isLandscape(activity)) {
                params.width = contentWidth + LDUtil.dip2px(16.0F);
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.START;
                window.setAttributes(params);
                window.setLayout(params.width, params.height);
                window.setWindowAnimations(ResIdManger.getStyleId(activity, STYLE_ANIM_LEFT));
            } else {
                params.height = contentHeight;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
                window.setLayout(params.width, params.height);
                window.setWindowAnimations(ResIdManger.getStyleId(activity, STYLE_ANIM_BOTTOM));
            }
        }

        // Shown before any page is pushed, because pushView ignores pages while the dialog is not
        // showing.
        show();

        rootView.post(this::onOrientationChanged);

        PageTools.setCurrentScreenName(PAGE_INDEX);
        // Runs after the orientation check posted above, in posting order, and opens the
        // AccountManagerView.
        rootView.post(() -> navigateTo(DEFAULT_PAGE_ID));
    }

    /**
     * The int casts truncate: a 1080 × 2340 portrait screen gives 1080 × 1450.
     */
    private void updateSize(Activity activity) {
        int screenWidth  = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        if (LDSdkUtils.isLandscape(activity)) {
            contentWidth  = (int) (screenWidth * LANDSCAPE_WIDTH_RATIO);
            contentHeight = screenHeight;
        } else {
            contentWidth  = screenWidth;
            contentHeight = (int) (screenHeight * PORTRAIT_HEIGHT_RATIO);
        }
    }

    /**
     * Every layout change of the inflated root calls onOrientationChanged, which returns early
     * unless the orientation value changed.
     */
    private void bindViews(final Activity activity, View view) {
        dismissView     = ResIdManger.getResViewId(activity, "dismiss_view", view);
        containerLayout = (FrameLayout) ResIdManger.getResViewId(activity, "container_layout", view);
        maskView        = ResIdManger.getResViewId(activity, "mask_view", view);

        view.addOnLayoutChangeListener((v, left, top, right, bottom,
                                        oldLeft, oldTop, oldRight, oldBottom) -> onOrientationChanged());

        int contentH = LDSdkUtils.isLandscape(activity)
                ? ViewGroup.LayoutParams.MATCH_PARENT
                : contentHeight;
        containerLayout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentH));
    }

    /**
     * Only the class of the current page survives: the stack is dropped, a new layout is inflated
     * and sized, then a new AccountManagerView is pushed, followed by a fresh instance of the
     * current sub-page if there is one. Example: with the manager and then AccountUpdatePwdView
     * open, rotating leaves the manager plus a new AccountUpdatePwdView, and any state in the old
     * page is lost.
     */
    private void onOrientationChanged() {
        if (!isShowing()) {
            return;
        }

        int newOrientation = activity.getResources().getConfiguration().orientation;
        if (newOrientation == orientation) {
            return;
        }
        orientation = newOrientation;

        // Only these three classes are restored; any other current page falls back to the manager
        // alone.
        int targetPageId;
        if (currentView instanceof AccountBindEmailView) {
            targetPageId = 1000;
        } else if (currentView instanceof AccountUpdatePwdView) {
            targetPageId = 1002;
        } else if (currentView instanceof AccountCancelView) {
            targetPageId = 1008;
        } else {
            targetPageId = DEFAULT_PAGE_ID;
        }

        while (!viewStack.isEmpty()) {
            // Dropped pages lose backListener, so they can no longer call popView on the new
            // stack.
            viewStack.pop().backListener = null;
        }
        if (currentView != null) {
            currentView.backListener = null;
            currentView = null;
        }
        if (containerLayout != null) {
            containerLayout.removeAllViews();
        }
        // Forces a new manager page for the new layout, so the null check below always creates
        // one.
        accountManagerView = null;

        updateSize(activity);
        rootView = ResIdManger.getResLayout(activity, LAYOUT, null);
        bindViews(activity, rootView);
        dismissView.setOnClickListener(v -> dismiss());
        setContentView(rootView);

        // Sizes the container and window before pages are pushed into them.
        updateLayout();

        if (accountManagerView == null) {
            accountManagerView = new AccountManagerView(activity, this);
        }
        pushView(accountManagerView);

        if (targetPageId == 1000) {
            pushView(new AccountBindEmailView(activity, this));
        } else if (targetPageId == 1002) {
            pushView(new AccountUpdatePwdView(activity, this));
        } else if (targetPageId == 1008) {
            pushView(new AccountCancelView(activity, this));
        }

        rootView.post(this::updateLayout);
    }

    /**
     * Applies the same sizing as the constructor to the current container and window; it is safe
     * to call repeatedly since it only recomputes and reassigns.
     */
    private void updateLayout() {
        updateSize(activity);
        int contentH = LDSdkUtils.isLandscape(activity)
                ? ViewGroup.LayoutParams.MATCH_PARENT
                : contentHeight;
        containerLayout.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentH));

        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams p = win.getAttributes();
            if (LDSdkUtils.isLandscape(activity)) {
                p.width   = contentWidth + LDUtil.dip2px(16.0F);
                p.height  = WindowManager.LayoutParams.MATCH_PARENT;
                p.gravity = Gravity.START;
                win.setAttributes(p);
                win.setLayout(p.width, p.height);
                win.setWindowAnimations(ResIdManger.getStyleId(activity, STYLE_ANIM_LEFT));
            } else {
                p.height  = contentHeight;
                p.width   = WindowManager.LayoutParams.MATCH_PARENT;
                p.gravity = Gravity.BOTTOM;
                win.setAttributes(p);
                win.setLayout(p.width, p.height);
                win.setWindowAnimations(ResIdManger.getStyleId(activity, STYLE_ANIM_BOTTOM));
            }
        }
    }


    /**
     * Simulates a click on a view tagged 1003, which opens or re-shows the AccountManagerView.
     */
    public final void triggerDefaultClick() {
        View fakeView = new View(activity);
        fakeView.setTag(DEFAULT_PAGE_ID);
        onClick(fakeView);
    }


    /**
     * Only DEFAULT_PAGE_ID does anything; other ids are ignored.
     */
    private void navigateTo(int pageId) {
        if (pageId == DEFAULT_PAGE_ID) {
            if (accountManagerView == null) {
                accountManagerView = new AccountManagerView(activity, this);
            }
            pushView(accountManagerView);
        }
    }

    /**
     * While a page is current, back steps through popView; only with no current page does the
     * default Dialog back handling run.
     */
    @Override
    public final void onBackPressed() {
        if (currentView != null) {
            popView();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 将 {@code view} 压入导航栈并显示。
     * 若 {@code view.isBackEnabled() == false}，则先清空整个导航栈再压入。
     */
    private void pushView(BaseAccountView view) {
        // Pushing the page that is already current does nothing, so repeated clicks do not stack
        // duplicates.
        if (view == null || !isShowing() || currentView == view) {
            return;
        }

        // 若新 View 禁用返回，清空整个栈
        if (!view.isBackEnabled()) {
            // A page with back disabled becomes the new root: every earlier page is dropped and
            // loses its backListener.
            while (!viewStack.isEmpty()) {
                BaseAccountView old = viewStack.pop();
                old.clearFocus();
                old.backListener = null;
                // Cleared so the leave step below does not touch a page already dropped.
                if (currentView == old) {
                    currentView = null;
                }
            }
        }

        // 离开当前 View
        if (currentView != null) {
            currentView.clearFocus();
            // 仅当当前 View 允许被返回时才清回调
            if (currentView.isBackEnabled()) {
                // A covered page with back disabled keeps its backListener.
                currentView.backListener = null;
            }
        }

        currentView = view;
        // currentView and the stack top are set together, keeping them equal.
        viewStack.push(view);

        // 注入返回回调，再通知页面显示
        view.setBackListener(backListener);
        view.onPageShow();

        // Only the top page is attached; covered pages stay on the stack detached.
        containerLayout.removeAllViews();
        containerLayout.addView(view);
        view.requestFocus();
    }

    /**
     * 弹出当前页面，返回到上一层。
     * 若栈已为空或弹窗未显示，则直接关闭弹窗。
     */
    private void popView() {
        // With nothing to return to, popView closes the dialog.
        if (viewStack.isEmpty() || !isShowing()) {
            currentView = null;
            dismiss();
            return;
        }

        // With more than one page, the top is dropped and the one below is shown again; its
        // backListener is re-injected because pushView cleared it when that page was covered.
        if (viewStack.size() > 1) {
            // 移除当前栈顶
            BaseAccountView top = viewStack.pop();
            top.clearFocus();
            top.backListener = null;

            // 恢复到新栈顶
            currentView = viewStack.peek();
            currentView.setBackListener(backListener);
            currentView.onPageShow();

            containerLayout.removeAllViews();
            containerLayout.addView(currentView);
            currentView.requestFocus();
            return;
        }

        // With one page left, a back-enabled page is removed and the container left empty while
        // the dialog stays open, so the next back reaches onBackPressed with no current page and
        // goes to the default Dialog handling; a root with back disabled stays, and back does
        // nothing further.
        if (currentView != null && currentView.isBackEnabled()) {
            currentView.clearFocus();
            currentView.backListener = null;
            currentView = null;
            containerLayout.removeAllViews();
            viewStack.clear();
        }
    }

    @Override
    public final void onClick(View v) {
        // The clicked view must carry an Integer tag: unboxing a missing tag throws, and ids not
        // listed do nothing.
        switch ((int) v.getTag()) {
            case 1000: pushView(new AccountBindEmailView(activity, this));  break;
            case 1002: pushView(new AccountUpdatePwdView(activity, this));  break;
            // The manager page is created once and reused on later visits.
            case DEFAULT_PAGE_ID:
                if (accountManagerView == null) {
                    accountManagerView = new AccountManagerView(activity, this);
                }
                pushView(accountManagerView);
                break;
            // 1004 behaves like back, 1005 closes, and 1006 and 1007 show and hide the mask
            // overlay.
            case 1004: popView();                                           break;
            case 1005: dismiss();                                           break;
            case 1006: maskView.setVisibility(View.VISIBLE);                break;
            case 1007: maskView.setVisibility(View.GONE);                   break;
            case 1008: pushView(new AccountCancelView(activity, this));     break;
        }
    }

    @Override
    public final String getPageName() {
        return PAGE_INDEX;
    }

    @Override
    public final JSONObject getTrackProperties() throws JSONException {
        JSONObject obj = new JSONObject();
        // Generated on first use and kept, so repeated tracking calls report the same trace_id.
        if (traceId == null) {
            traceId = UUID.randomUUID().toString();
        }
        obj.put("trace_id", traceId);
        return obj;
    }

    /**
     * Unlinks every page before closing so none can call popView afterwards. FLAG_DIM_BEHIND is
     * cleared on the host Activity's window unless that Activity is finishing, and any exception
     * from that step or from super.dismiss is printed rather than thrown.
     */
    @Override
    public final void dismiss() {
        while (!viewStack.isEmpty()) {
            viewStack.pop().backListener = null;
        }
        if (currentView != null) {
            currentView.backListener = null;
            currentView = null;
        }

        try {
            if (activity != null && !activity.isFinishing()) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
