/*
 * Lets the user reorder the rows of a ListView by pressing a row's drag handle and moving it. A
 * press that lands on a visible handle is intercepted, and startDrag snapshots the row into a
 * bitmap. Each move redraws that bitmap under the finger in dispatchDraw and reports a new target
 * row to the DragListener, and lifting reports the final from/to pair to the DropListener. The
 * list moves no data itself, so the listeners must update the adapter. setLocked turns dragging
 * off, and the FixedListener's count keeps the leading rows out of both the start and the target.
 */
package com.galdalix.browser.bkhis.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solverio.search.R;

/**
 * A list whose rows can be moved by their drag handle (R.id.item_drag). The first
 * {@link FixedListener#getFixedItems()} rows stay in place and no row can be dropped among them.
 */
public class DragListView extends ListView {

    /**
     * Called each time the row under the finger changes during a drag, with the start position and
     * the new target.
     */
    public interface DragListener {
        void drag(int from, int to);
    }

    /**
     * Called once on release, with the start position and the clamped target; the two can be
     * equal.
     */
    public interface DropListener {
        void drop(int from, int to);
    }

    public interface FixedListener {
        int getFixedItems();
    }

    private DragListener mDragListener;
    private DropListener mDropListener;
    private FixedListener mFixedListener;
    /**
     * When true, startDrag refuses every press and the list scrolls as usual.
     */
    private boolean mLocked;

    /**
     * INVALID_POSITION means no drag is running; onTouchEvent then hands events straight to
     * ListView.
     */
    private int mDragFrom = INVALID_POSITION;
    private int mDragTo = INVALID_POSITION;
    private Bitmap mDragBitmap;
    /**
     * Distance from the row's top to the touch point, so the floating bitmap keeps the same grip
     * while it moves.
     */
    private int mDragOffsetY;
    private int mDragY;
    private final Paint mDragPaint = new Paint();

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setFixedItemsListener(FixedListener listener) {
        mFixedListener = listener;
    }

    private int getFixedItems() {
        return mFixedListener != null ? mFixedListener.getFixedItems() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming the gesture on ACTION_DOWN keeps ListView from starting a scroll or click on a
        // press on the handle; every other press passes through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mDragY = (int) ev.getY();
                int to = targetPosition(mDragY);
                // Only a change of target row reaches the DragListener, so moving within one row
                // calls it once.
                if (to != mDragTo) {
                    mDragTo = to;
                    if (mDragListener != null) {
                        mDragListener.drag(mDragFrom, to);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // from is read before stopDrag, because stopDrag resets mDragFrom to
                // INVALID_POSITION.
                int from = mDragFrom;
                int target = targetPosition((int) ev.getY());
                stopDrag();
                if (mDropListener != null) {
                    mDropListener.drop(from, target);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        return true;
    }

    private boolean startDrag(int x, int y) {
        if (mLocked || getAdapter() == null) {
            return false;
        }
        int position = pointToPosition(x, y);
        // Rows below the fixed count cannot be picked up; with no FixedListener the count is 0 and
        // every row can be.
        if (position == INVALID_POSITION || position < getFixedItems()) {
            return false;
        }
        // pointToPosition gives an adapter position while getChildAt counts only attached rows, so
        // the first visible position is subtracted.
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(R.id.item_drag);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect hit = new Rect();
        handle.getHitRect(hit);
        // The hit rect is in the coordinates of the handle's parent; shifting it into the list's
        // own coordinates makes it comparable with the touch point.
        offsetDescendantRectToMyCoords((View) handle.getParent(), hit);
        if (!hit.contains(x, y)) {
            return false;
        }
        // The drawing cache is on only long enough to make the floating bitmap; a null cache still
        // allows the drag, just with nothing drawn.
        row.setDrawingCacheEnabled(true);
        Bitmap cache = row.getDrawingCache();
        mDragBitmap = cache == null ? null : Bitmap.createBitmap(cache);
        row.setDrawingCacheEnabled(false);
        mDragOffsetY = y - row.getTop();
        mDragY = y;
        mDragFrom = position;
        mDragTo = position;
        // Alpha 180 of 255 draws the floating row partly see-through.
        mDragPaint.setAlpha(180);
        return true;
    }

    /**
     * Maps a y to the row under the list's horizontal middle. A y on a divider is retried one
     * divider height lower. A y outside every row maps to the first visible row when above the
     * top, and to the last row otherwise. The result is clamped to the range from the fixed count
     * to count - 1: with 2 fixed rows and y above the top of a list scrolled to 0, the target is
     * 2.
     */
    private int targetPosition(int y) {
        int count = getCount();
        int x = getWidth() / 2;
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            position = pointToPosition(x, y + getDividerHeight());
        }
        if (position == INVALID_POSITION) {
            position = y < 0 ? getFirstVisiblePosition() : count - 1;
        }
        return Math.max(getFixedItems(), Math.min(position, count - 1));
    }

    private void stopDrag() {
        mDragFrom = INVALID_POSITION;
        mDragTo = INVALID_POSITION;
        if (mDragBitmap != null) {
            // The bitmap is recycled here, so dispatchDraw must not draw it after stopDrag, which
            // the null check there ensures.
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            // Drawn after the children so it floats above them, with its top at the finger's y
            // minus the grip offset.
            canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffsetY, mDragPaint);
        }
    }
}
