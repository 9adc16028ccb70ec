/*
 * Keeps the rounded-corner image round by resetting its radius to half the shorter side whenever
 * the size changes.
 */
package com.ld.game.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image: corners of half the shorter side.
 */
public class CircleImageView extends RoundCornerImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: a 120 by 80 view gets radius 40, giving a pill shape; only a square
        // view becomes a true circle.
        setCornerRadius(Math.min(w, h) / 2);
    }
}
