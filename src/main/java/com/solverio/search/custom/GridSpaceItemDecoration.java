/*
 * Gives every column the same total horizontal offset, so that all cells are equally wide. Only
 * the first row gets edgePx on top.
 */
package com.solverio.search.custom;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a grid of spanCount columns: spacePx between items, edgePx at the outer edges.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacePx;
    private final int edgePx;

    public GridSpaceItemDecoration(int spanCount, int spacePx, int edgePx) {
        this.spanCount = spanCount;
        this.spacePx = spacePx;
        this.edgePx = edgePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position (for example one being removed) keeps zero offsets.
        if (position < 0) {
            return;
        }
        // Example: 3 columns, space 10, edge 20 give a total of 60, or 20 per column. Column 0
        // gets 20 left and 0 right, column 1 gets 10 and 10, and column 2 gets 0 and 20.
        int column = position % spanCount;
        // Each column gets the same total width: the edges and gaps are shared out across it.
        int total = 2 * edgePx + (spanCount - 1) * spacePx;
        outRect.left = edgePx + column * spacePx - column * total / spanCount;
        outRect.right = (column + 1) * total / spanCount - edgePx - column * spacePx;
        // Later rows get spacePx on top; no item gets a bottom offset.
        outRect.top = position < spanCount ? edgePx : spacePx;
    }
}
