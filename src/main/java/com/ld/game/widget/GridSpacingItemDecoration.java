/*
 * Sets per-item offsets for a two-column RecyclerView grid so that the horizontal gap is split
 * between neighbouring columns, and sets the top and bottom offsets from edgeSpacing.
 * getItemOffsets turns the adapter position into a column and a row and fills outRect; because
 * includeEdge is false, the outer sides get no space.
 */
package com.ld.game.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;  // 網格列數
    private final int spacing;    // 邊框間距像素
    private final boolean includeEdge; // 是否在邊緣留白
    private final int edgeSpacing;

    public GridSpacingItemDecoration(int leftSpacing) {
        this.spanCount = 2;
        this.spacing = leftSpacing;
        this.edgeSpacing = 0;
        this.includeEdge = false;   // 是否在最左右两侧添加留白
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view,
        RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount; // 列索引
        int row = position / spanCount;    // 行索引

        // With spanCount 2 and spacing 20, the no-edge branch gives column 0 left 0 and right 10,
        // and column 1 left 10 and right 0, so adjacent items sit 20 apart.
        if (includeEdge) {
            // 包含邊緣模式
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            // 無邊緣模式
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }

        if (row >= 0) {
            outRect.top = edgeSpacing;
        }

        if (row == 0 && includeEdge) {
            outRect.top = edgeSpacing;
        }
        outRect.bottom = edgeSpacing;
    }
}
