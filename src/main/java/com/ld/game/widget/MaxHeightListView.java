/*
 * Caps a ListView's measured height at a set maximum, so short lists wrap their items and long
 * ones scroll inside the cap.
 */
package com.ld.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list that grows with its items up to a maximum height, then scrolls.
 */
public class MaxHeightListView extends ListView {

    /**
     * Any value at or below zero, as at the start, leaves measuring entirely to ListView.
     */
    private int maxHeight = -1;

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // AT_MOST lets the list be shorter than maxHeight when its items need less; the
            // parent's own height spec is replaced, not combined, so maxHeight applies as given.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
