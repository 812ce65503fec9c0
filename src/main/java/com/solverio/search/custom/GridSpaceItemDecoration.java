package com.solverio.search.custom;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid: spacePx between cells, edgePx at the left and right edges and above the
 * first row.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpace;
    private final int mEdge;

    public GridSpaceItemDecoration(int spanCount, int spacePx, int edgePx) {
        mSpanCount = spanCount;
        mSpace = spacePx;
        mEdge = edgePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % mSpanCount;
        // Each cell gives up the same width, so the columns stay equal.
        int total = 2 * mEdge + (mSpanCount - 1) * mSpace;
        int perCell = total / mSpanCount;
        outRect.left = mEdge + column * (mSpace - perCell);
        outRect.right = perCell - outRect.left;
        outRect.top = position < mSpanCount ? mEdge : 0;
        outRect.bottom = mSpace;
    }
}
