/*
 * Adds drag selection on top of the empty-view list. setDragSelectActive selects the first row and
 * turns the mode on. While the mode is on, dispatchTouchEvent takes every touch event itself, so
 * the list does not scroll. It turns the mode off when the finger lifts or the gesture is
 * cancelled.
 */
package com.sellevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.galdalix.browser.view.EmptyRecyclerView;

/**
 * A list that shows its empty view while the adapter has no rows, and that, once drag selection
 * is started on a row, selects every row between that one and the finger until it lifts.
 */
public class EmptySelectRecycleView extends EmptyRecyclerView {

    /**
     * True from a successful setDragSelectActive(true, ...) until ACTION_UP or ACTION_CANCEL.
     */
    private boolean mDragSelectActive;
    private int mInitialSelection = NO_POSITION;
    /**
     * The row under the finger at the last move, so that a move within one row changes nothing.
     */
    private int mLastSelection = NO_POSITION;

    public EmptySelectRecycleView(Context context) {
        super(context);
    }

    public EmptySelectRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean setDragSelectActive(boolean active, int initialSelection) {
        IDragSelectAdapter adapter = getAdapter() instanceof IDragSelectAdapter ? (IDragSelectAdapter) getAdapter() : null;
        // Starting is refused when the adapter cannot drag-select, when a drag is already running
        // or when the first row cannot be selected; stopping always succeeds.
        if (active && (adapter == null || mDragSelectActive || !adapter.isIndexSelectable(initialSelection))) {
            return false;
        }
        mDragSelectActive = active;
        if (active) {
            adapter.setSelected(initialSelection, true);
            mInitialSelection = initialSelection;
            mLastSelection = initialSelection;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!mDragSelectActive || getAdapter() == null) {
            return super.dispatchTouchEvent(e);
        }
        IDragSelectAdapter adapter = (IDragSelectAdapter) getAdapter();
        // Ending the gesture only turns the mode off; the rows selected so far stay selected.
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            mDragSelectActive = false;
            return true;
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            View child = findChildViewUnder(e.getX(), e.getY());
            int position = child == null ? NO_POSITION : getChildAdapterPosition(child);
            if (position != NO_POSITION && position != mLastSelection) {
                // Everything from the first row to the farther of the old and new finger rows is
                // visited, and only the span between the first row and the finger stays selected.
                // Example: first row 2, last 5, finger now on 3 gives from 2, to 5, low 2, high 3,
                // so rows 2 and 3 are selected and rows 4 and 5 are cleared.
                int from = Math.min(mInitialSelection, Math.min(position, mLastSelection));
                int to = Math.max(mInitialSelection, Math.max(position, mLastSelection));
                int low = Math.min(mInitialSelection, position);
                int high = Math.max(mInitialSelection, position);
                for (int i = from; i <= to; i++) {
                    if (adapter.isIndexSelectable(i)) {
                        adapter.setSelected(i, i >= low && i <= high);
                    }
                }
                mLastSelection = position;
            }
        }
        return true;
    }
}
