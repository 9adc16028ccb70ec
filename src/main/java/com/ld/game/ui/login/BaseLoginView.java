/*
 * Serves as the base for the login screens: it inflates the named layout into rootView, reports
 * login outcomes to UserAccountMgr, and turns marked parts of an agreement prompt into clickable
 * links. setLinkSpans finds the %1…%1 and %2…%2 markers in a TextView's text and strips them.
 * addClickableSpan then colours each range and attaches a span that replays a click, tagged with
 * the link's operation id, on the given listener. Subclasses and callbacks use handleLoginResult
 * and simulated tagged clicks to hand control back to LoginActivityImpl.
 */
package com.ld.game.ui.login;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.ld.game.core.UserAccountMgr;
import com.ld.game.ui.LoginActivityImpl;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;
import com.melvitor.track.LDTrack;
import com.melvitor.track.auto.IPageAutoTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseLoginView implements IPageAutoTracker {
    public String traceId = null;
    public View rootView;
    public Activity activity;
    /**
     * Holds the spanned prompt that setLinkSpans builds and sets on the TextView.
     */
    private SpannableStringBuilder agreementText;

    public BaseLoginView(Activity activity, String layout) {
        agreementText = new SpannableStringBuilder();
        this.activity = activity;
        rootView = ResIdManger.getResLayout(activity, layout, null);
    }

    /**
     * Returns the success flag: on failure it toasts msg and notifies with empty uid and token; on
     * success it finishes the activity, then notifies with the real uid and token.
     */
    protected final boolean handleLoginResult(boolean success, String uid, String token, String msg) {
        if (!success) {
            //登录失败
            LDUtil.toast(msg);
            UserAccountMgr.getInstance().notifyLoginResult(false, "", "", msg);
            return false;
        }

        //登录成功
        activity.finish();
        UserAccountMgr.getInstance().notifyLoginResult(true, uid, token, msg);
        return true;
    }

    //设置登录界面声明文字中的高亮链接（%1 与 %2 之间的文字）
    public final void setLinkSpans(TextView promptTextView, final View.OnClickListener linkClickListener) {
        String promptStr = promptTextView.getText().toString();
        int termsStart = promptStr.indexOf("%1");
        // Subtracting 2 accounts for the opening marker being removed. For "Read %1Terms%1 and …",
        // indexOf is 5 and lastIndexOf is 12, so the end is 10. After the replace, "Terms"
        // occupies 5 to 10, end exclusive.
        int termsEnd = promptStr.lastIndexOf("%1") - 2;
        promptStr = promptStr.replace("%1", "");

        // These indices are taken after %1 is removed, so they match the final text. For "Read
        // Terms and %2Privacy%2", the start is 15 and the end is 24 − 2 = 22, which covers
        // "Privacy".
        int privacyStart = promptStr.indexOf("%2");
        int privacyEnd = promptStr.lastIndexOf("%2") - 2;
        promptStr = promptStr.replace("%2", "");
        agreementText.append(promptStr);
        addClickableSpan(promptStr, LoginActivityImpl.OPERATE_JUMP_ACCOUNT_AGREEMENT, termsStart, termsEnd, linkClickListener);
        addClickableSpan(promptStr, LoginActivityImpl.OPERATE_JUMP_ACCOUNT_PRIVACY, privacyStart, privacyEnd, linkClickListener);
        promptTextView.setText(agreementText);
        promptTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //为用户协议/隐私政策文字添加颜色和点击事件，点击时以 id 作为 tag 转发给 listener
    private void addClickableSpan(String promptStr, final int id, int rangeStart, int rangeEnd, final View.OnClickListener listener) {
        // The range gets the grey colour, then the clickable and link-style spans below.
        agreementText.setSpan(new ForegroundColorSpan(Color.parseColor("#4D000000")), rangeStart, rangeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The link text is matched literally, and only in its own range.
        String linkText = promptStr.substring(rangeStart, rangeEnd);
        Pattern pattern = Pattern.compile(Pattern.quote(linkText));
        Matcher matcher = pattern.matcher(promptStr).region(rangeStart, rangeEnd);
        // The region holds exactly linkText, so for non-empty text the loop finds one match
        // spanning the whole range.
        while (matcher.find()) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public final void onClick(View widget) {
                    View v = new View(widget.getContext());
                    // The agreement id maps to the tracking id "user_agreement"; any other id maps
                    // to "privacy_policy".
                    String viewId = id == LoginActivityImpl.OPERATE_JUMP_ACCOUNT_AGREEMENT ? "user_agreement" : "privacy_policy";
                    LDTrack.getTrackInstance().setViewID(v, viewId);
                    onLinkClicked();
                    v.setOnClickListener(listener);
                    v.setTag(id);
                    // The listener receives a new View whose tag is the operation id, just as it
                    // would from a real tagged button.
                    v.performClick();
                }
            };
            int start = matcher.start();
            int end = matcher.end();
            agreementText.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Redraws the link text in #E5000000 without an underline.
            LinkStyleSpan linkStyleSpan = new LinkStyleSpan();
            agreementText.setSpan(linkStyleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Empty hook, called on every link click before the listener runs.
     */
    public static void onLinkClicked() {
    }

    /**
     * Uses the same replayed-click pattern, tagged OPERATE_AUTO_LOGIN.
     */
    protected static void simulateClick(Activity activity, View.OnClickListener listener) {
        View view = new View(activity);
        view.setTag(LoginActivityImpl.OPERATE_AUTO_LOGIN);
        view.setOnClickListener(listener);
        view.performClick();
    }

    //链接文字颜色，不显示下划线
    static final class LinkStyleSpan extends UnderlineSpan {
        @Override
        public final void updateDrawState(TextPaint paint) {
            // Although this extends UnderlineSpan, the underline is switched off, so only the
            // colour changes.
            paint.setColor(Color.parseColor("#E5000000"));
            paint.setUnderlineText(false);
        }
    }
}
