/*
 * ImageView that clips its drawing to a rounded rectangle whose four corner radii, in pixels,
 * start at 10. On every draw, onDraw rebuilds the clip path from the measured size and the current
 * radii, then lets ImageView paint inside it. setCornerRadius sets all four radii and requests a
 * redraw, and each constructor puts the view on a hardware layer.
 */
package com.ld.game.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {

    // 绘制圆角矩形的路径
    private final Path clipPath = new Path();

    // 圆角矩形范围
    private final RectF rect = new RectF();

    // Paint的标记位
    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    // 四个角的圆角半径（顺时针，从左上角开始）
    private int topLeftRadius = 10;
    private int topRightRadius = 10;
    private int bottomRightRadius = 10;
    private int bottomLeftRadius = 10;

    public RoundCornerImageView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);  // 使用硬件图层
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    // 动态设置统一圆角
    public void setCornerRadius(int radius) {
        topLeftRadius = radius;
        bottomLeftRadius = radius;
        topRightRadius = radius;
        bottomRightRadius = radius;
        invalidate();  // 触发重绘
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();  // 重置路径，避免残留
        canvas.setDrawFilter(drawFilter);  // 应用抗锯齿

        // 设置绘制范围（整个控件）
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // 构建圆角矩形路径（支持四角独立圆角）
        float[] radii = new float[] {
                topLeftRadius, topLeftRadius,      // 左上角圆角 (x,y)
                topRightRadius, topRightRadius,    // 右上角圆角
                bottomRightRadius, bottomRightRadius,  // 右下角圆角
                bottomLeftRadius, bottomLeftRadius     // 左下角圆角
        };
        // addRoundRect reads the eight values as x,y radius pairs for the top-left, top-right,
        // bottom-right and bottom-left corners; equal x and y give circular corners.
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);  // 顺时针添加路径

        // The clip must be set before super.onDraw, because only drawing issued after clipPath is
        // confined to the shape.
        canvas.clipPath(clipPath);  // 应用裁剪

        super.onDraw(canvas);  // 绘制图片内容
    }
}
