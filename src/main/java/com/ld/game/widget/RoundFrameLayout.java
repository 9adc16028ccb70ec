/*
 * FrameLayout that clips itself and all its children to a rounded rectangle with a 20-pixel radius
 * on every corner. onSizeChanged rebuilds the clip path for the new width and height, and draw
 * applies the clip around the whole drawing pass.
 */
package com.ld.game.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

public class RoundFrameLayout extends FrameLayout {
    private final Path clipPath = new Path();
    private float radius = 20f; // 默认圆角半径
    private final float[] radii = new float[8];

    public RoundFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Arrays.fill(radii, radius); // 四个角统一圆角
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        clipPath.addRoundRect(0, 0, w, h, radii, Path.Direction.CW);
        clipPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring the canvas keeps the clip from spreading to whatever the parent
        // draws after this view.
        int count = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }
}
