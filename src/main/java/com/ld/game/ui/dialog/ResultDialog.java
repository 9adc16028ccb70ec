/*
 * Builds a result dialog from the ld_dialog_result_layout resource and hands a selected result to
 * doneCallback when it is dismissed. The close icon dismisses with the default result of -1. The
 * continue and switch buttons stay hidden until setErrorState, which shows them and stores an
 * integer as the icon's tag. Either button then reports that tag as the result, so the icon's tag
 * carries state between setErrorState and onClick.
 */
package com.ld.game.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitor.sdk.internal.LDCallback1;
import com.melvitor.sdk.util.ResIdManger;

/**
 * 结果反馈对话框
 */
public final class ResultDialog extends Dialog implements View.OnClickListener
{

    public TextView messageView, titleView;
    public Button    continueButton, switchButton;
    private LinearLayout buttonLayout;
    private ImageView    iconView;
    private LDCallback1<Integer> doneCallback;// 关闭时回调所选结果，未选择时为 -1
    /**
     * Boxed so it can be passed directly to the LDCallback1<Integer> in the dismiss listener.
     */
    private Integer              selectedResult = -1;
    private String               resultText = null;


    public ResultDialog(Activity activity) {
        super(activity, ResIdManger.getStyleId(activity, "ld_kkk_gift_dialog"));
        View      inflate     = ResIdManger.getResLayout(activity, "ld_dialog_result_layout", null);
        ImageView dialogClose = (ImageView) ResIdManger.getResViewId(activity, "iv_dialog_close", inflate);
        iconView = (ImageView) ResIdManger.getResViewId(activity, "iv_result", inflate);
        titleView = (TextView) ResIdManger.getResViewId(activity, "tv_title", inflate);
        messageView = (TextView) ResIdManger.getResViewId(activity, "tv_message", inflate);
        buttonLayout = (LinearLayout) ResIdManger.getResViewId(activity, "ll_btn", inflate);
        // The button row starts hidden, so only the close icon can end the dialog until
        // setErrorState shows it.
        buttonLayout.setVisibility(View.GONE);
        continueButton = (Button) ResIdManger.getResViewId(activity, "btn_continue", inflate);
        switchButton = (Button) ResIdManger.getResViewId(activity, "btn_switch", inflate);

        dialogClose.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);

        // Runs for every way the dialog closes, so the close icon and a back press both report -1.
        setOnDismissListener(dialog -> {
            if (doneCallback != null) doneCallback.done(selectedResult);
        });

        setContentView(inflate);
    }

    /**
     * 点击事件处理
     *
     * @param v 点击触发的视图
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == ResIdManger.getId(getContext(), "btn_continue") || id == ResIdManger.getId(getContext(), "btn_switch")) {
            // Both buttons report the same value. The cast unboxes the Integer tag, which
            // setErrorState sets before it makes these buttons visible, so after setErrorState
            // either button yields 3.
            int tag = (int) iconView.getTag();
            selectedResult = tag; dismiss();
        } else if (id == ResIdManger.getId(getContext(), "iv_dialog_close")) {
            dismiss();
        }
    }

    /**
     * 设置为错误结果
     */
    public final ResultDialog setErrorState() {
        iconView.setImageResource(ResIdManger.getDrawableId(getContext(), "ld_dialog_result_error"));
        // The value stored here is what onClick reads back as the selected result.
        iconView.setTag(3);
        buttonLayout.setVisibility(View.VISIBLE);
        return this;
    }

}
