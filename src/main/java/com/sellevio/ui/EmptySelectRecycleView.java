package com.sellevio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;

/**
 * A RecyclerView that shows an empty view in its place while the adapter has no rows, and that,
 * once drag selection is started on a row (long press), selects every row the finger passes.
 */
public class EmptySelectRecycleView extends RecyclerView {
    private View mEmptyView;
    private boolean mDragSelectActive;
    private int mInitialSelection = NO_POSITION;
    private int mLastDraggedIndex = NO_POSITION;

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptySelectRecycleView(Context context) {
        super(context);
    }

    public EmptySelectRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptySelectRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (mEmptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = getAdapter().getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    /**
     * Starts (or ends) drag selection; starting selects the row it starts on.
     */
    public boolean setDragSelectActive(boolean active, int initialSelection) {
        if (active && mDragSelectActive) {
            return false;
        }
        mDragSelectActive = active;
        mInitialSelection = initialSelection;
        mLastDraggedIndex = initialSelection;
        if (active && getAdapter() instanceof IDragSelectAdapter
                && ((IDragSelectAdapter) getAdapter()).isIndexSelectable(initialSelection)) {
            ((IDragSelectAdapter) getAdapter()).setSelected(initialSelection, true);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!mDragSelectActive || !(getAdapter() instanceof IDragSelectAdapter)) {
            return super.dispatchTouchEvent(e);
        }
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            mDragSelectActive = false;
            return true;
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            View child = findChildViewUnder(e.getX(), e.getY());
            int index = child == null ? NO_POSITION : getChildAdapterPosition(child);
            if (index != NO_POSITION && index != mLastDraggedIndex) {
                IDragSelectAdapter adapter = (IDragSelectAdapter) getAdapter();
                int from = Math.min(mInitialSelection, Math.min(index, mLastDraggedIndex));
                int to = Math.max(mInitialSelection, Math.max(index, mLastDraggedIndex));
                int low = Math.min(mInitialSelection, index);
                int high = Math.max(mInitialSelection, index);
                for (int i = from; i <= to; i++) {
                    if (adapter.isIndexSelectable(i)) {
                        adapter.setSelected(i, i >= low && i <= high);
                    }
                }
                mLastDraggedIndex = index;
            }
        }
        return true;
    }
}
