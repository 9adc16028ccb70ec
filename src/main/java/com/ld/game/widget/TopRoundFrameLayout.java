/*
 * FrameLayout that clips itself and its children to a shape with rounded top corners and square
 * bottom corners. The radius starts at 20 pixels. updateRadii copies it into the eight-value radii
 * array, onSizeChanged and setRadiusInDp rebuild the clip path from that array, and draw clips to
 * the path around the whole drawing pass.
 */
package com.ld.game.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TopRoundFrameLayout extends FrameLayout {
    private final Path clipPath = new Path();
    private float radius = 20f;
    private final float[] radii = new float[8];

    public TopRoundFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public TopRoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateRadii();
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
        // Saving and restoring the canvas keeps the clip from affecting later drawing by the
        // parent.
        int count = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }

    private void updateRadii() {
        // 顺时针顺序：左上、右上、右下、左下
        radii[0] = radius; radii[1] = radius;  // 左上角
        radii[2] = radius; radii[3] = radius;  // 右上角
        radii[4] = 0;      radii[5] = 0;       // 右下角（直角）
        radii[6] = 0;      radii[7] = 0;       // 左下角（直角）
    }

    /**
     * Converts dp to pixels using the display density, e.g. 8 dp at density 2.0 gives 16 pixels.
     * If called before layout, the width and height are 0, so the path stays empty until
     * onSizeChanged rebuilds it at the real size.
     */
    public void setRadiusInDp(float dp) {
        this.radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
        updateRadii();
        // 尺寸不变时 onSizeChanged 不会回调，这里直接重建裁剪路径
        clipPath.reset();
        clipPath.addRoundRect(0, 0, getWidth(), getHeight(), radii, Path.Direction.CW);
        clipPath.close();
        invalidate();
        requestLayout(); // 触发重新布局
    }
}
