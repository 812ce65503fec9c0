/*
 * Holds the region as a Rect in the view's own fixed-size coordinates, starting at the centre two
 * thirds of the width and half of the height. On the down event, onTouchEvent picks a corner or
 * the inside. It then applies each move to the region, clamped to the view and to a minimum side.
 * onDraw shades the four bands outside the region and strokes its edge. getRegion returns a copy,
 * so callers can't change the live rect.
 */
package com.galdalix.browser.activity.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The selection frame of a region capture, over the window it captures. Dragging inside moves
 * the frame, dragging near a corner resizes it. Its coordinates are those of the screenshot,
 * which starts at the top of the window content.
 */
public class CropView extends View {
    private static final int CORNER_NONE = -1;
    private static final int MOVE = 4;

    private final int mWidth;
    private final int mHeight;
    private final Rect mRegion;
    private final int mTouchSlop;
    private final int mMinSize;
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mMode = CORNER_NONE;
    private float mLastX;
    private float mLastY;

    public CropView(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
        float density = context.getResources().getDisplayMetrics().density;
        // Edge tolerance and minimum side length in pixels, converted from dp: at density 2 they
        // are 48 and 96.
        mTouchSlop = (int) (24 * density);
        mMinSize = (int) (48 * density);
        // Example: for 1080 by 1920 the region starts as left 180, top 480, right 900, bottom
        // 1440.
        mRegion = new Rect(width / 6, height / 4, width * 5 / 6, height * 3 / 4);
        mShadePaint.setColor(0x88000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
    }

    /**
     * The selected region, inside the view.
     */
    public Rect getRegion() {
        return new Rect(mRegion);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, mWidth, mRegion.top, mShadePaint);
        canvas.drawRect(0, mRegion.bottom, mWidth, mHeight, mShadePaint);
        canvas.drawRect(0, mRegion.top, mRegion.left, mRegion.bottom, mShadePaint);
        canvas.drawRect(mRegion.right, mRegion.top, mWidth, mRegion.bottom, mShadePaint);
        canvas.drawRect(mRegion, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMode = hitTest(x, y);
                mLastX = x;
                mLastY = y;
                // A down event away from the corners and the region returns false, so the rest of
                // that gesture is not delivered to this view.
                return mMode != CORNER_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mMode == CORNER_NONE) {
                    return false;
                }
                // Deltas are taken from the previous event and truncated to whole pixels.
                int dx = (int) (x - mLastX);
                int dy = (int) (y - mLastY);
                mLastX = x;
                mLastY = y;
                if (mMode == MOVE) {
                    // Limits the shift so the whole region stays inside the view: with left 180
                    // and right 900 in a 1080 wide view, dx stays between -180 and 180.
                    dx = Math.max(-mRegion.left, Math.min(dx, mWidth - mRegion.right));
                    dy = Math.max(-mRegion.top, Math.min(dy, mHeight - mRegion.bottom));
                    mRegion.offset(dx, dy);
                } else {
                    resize(dx, dy);
                }
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the drag.
                mMode = CORNER_NONE;
                return true;
        }
    }

    /**
     * Corners 0..3 are top-left, top-right, bottom-left, bottom-right.
     */
    private int hitTest(float x, float y) {
        // Each edge counts as hit within mTouchSlop on either side. A corner needs two edges hit
        // at once and is tested before the inside, so a touch near a corner resizes, while a touch
        // near a single edge inside the region moves it.
        boolean left = Math.abs(x - mRegion.left) <= mTouchSlop;
        boolean right = Math.abs(x - mRegion.right) <= mTouchSlop;
        boolean top = Math.abs(y - mRegion.top) <= mTouchSlop;
        boolean bottom = Math.abs(y - mRegion.bottom) <= mTouchSlop;
        if (top && left) {
            return 0;
        } else if (top && right) {
            return 1;
        } else if (bottom && left) {
            return 2;
        } else if (bottom && right) {
            return 3;
        } else if (mRegion.contains((int) x, (int) y)) {
            return MOVE;
        }
        return CORNER_NONE;
    }

    private void resize(int dx, int dy) {
        if (mMode == 0 || mMode == 2) {
            // Left corners move the left edge and right corners the right edge, each stopped by
            // the view border and by mMinSize from the opposite edge; with right 900 and mMinSize
            // 96, left can't pass 804.
            mRegion.left = Math.max(0, Math.min(mRegion.left + dx, mRegion.right - mMinSize));
        } else {
            mRegion.right = Math.min(mWidth, Math.max(mRegion.right + dx, mRegion.left + mMinSize));
        }
        if (mMode == 0 || mMode == 1) {
            // The same rule holds vertically: top corners move the top edge and bottom corners the
            // bottom edge.
            mRegion.top = Math.max(0, Math.min(mRegion.top + dy, mRegion.bottom - mMinSize));
        } else {
            mRegion.bottom = Math.min(mHeight, Math.max(mRegion.bottom + dy, mRegion.top + mMinSize));
        }
    }
}
