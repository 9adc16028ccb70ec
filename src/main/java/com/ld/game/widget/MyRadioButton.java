/*
 * A tab view that stays empty until initStyle inflates its layout into itself and finds the title,
 * underline and hot-mark views. setText, setSelectedState and setHotStatus use those views, so
 * they must be called only after initStyle.
 */
package com.ld.game.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitor.sdk.util.ResIdManger;

/**
 * One tab of {@link MyRadioGroup}: a title, an underline when selected and a "hot" mark.
 */
public class MyRadioButton extends LinearLayout {

    private TextView titleView;
    private View selectedView;
    private View hotView;

    public MyRadioButton(Context context) {
        super(context);
    }

    public void initStyle() {
        View root = ResIdManger.getResLayout(getContext(), "ld_my_radio_button_layout", this);
        titleView = (TextView) ResIdManger.getResViewId(getContext(), "subtitle_tv", root);
        selectedView = ResIdManger.getResViewId(getContext(), "select_bottom_view", root);
        hotView = ResIdManger.getResViewId(getContext(), "hot_view", root);
        // Every tab starts unselected and without the hot mark.
        setSelectedState(false);
        setHotStatus(false);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setSelectedState(boolean selected) {
        setSelected(selected);
        // INVISIBLE keeps the underline's space when unselected, so the tab's layout does not
        // shift on selection, whereas the hot mark uses GONE and gives its space up.
        selectedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public void setHotStatus(boolean hot) {
        hotView.setVisibility(hot ? View.VISIBLE : View.GONE);
    }
}
