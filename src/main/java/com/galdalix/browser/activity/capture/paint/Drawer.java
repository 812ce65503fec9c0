/*
 * fingerDown starts a stroke with a copy of the current paint, fingerMove reshapes it, and
 * fingerUp finishes it and pushes it onto the history. draw paints the stroke in progress,
 * drawHistory paints the finished ones, and remove drops the newest. Pen and eraser strokes grow
 * point by point, while line, box, ellipse and circle are rebuilt from the start point to the
 * finger on every move.
 */
package com.galdalix.browser.activity.capture.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One drawing tool of the capture editor and the strokes made with it. Each stroke keeps the
 * colour and width it was drawn with. The eraser clears what the other tools drew over the
 * capture, not the capture itself.
 */
public class Drawer {
    public static final int TYPE_PEN = 0;
    public static final int TYPE_LINE = 1;
    public static final int TYPE_BOX = 2;
    public static final int TYPE_ELLIPSE = 3;
    public static final int TYPE_CIRCLE = 4;
    public static final int TYPE_ERASER = 6;

    private static final int ERASER_WIDTH = 40;

    private final int mType;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Stroke> mHistory = new ArrayList<>();
    private Stroke mCurrent;
    private float mStartX;
    private float mStartY;

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            // The paint is copied, so later colour or width changes leave strokes already begun as
            // they were.
            this.paint = new Paint(paint);
        }
    }

    Drawer(int type) {
        mType = type;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xffd81f1f);
        mPaint.setStrokeWidth(6);
        if (type == TYPE_ERASER) {
            // CLEAR mode wipes the pixels under the path to transparent instead of painting a
            // colour.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setStrokeWidth(ERASER_WIDTH);
        }
    }

    int getType() {
        return mType;
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setStrokeWidth(int width) {
        mPaint.setStrokeWidth(width);
    }

    int getColor() {
        return mPaint.getColor();
    }

    float getStrokeWidth() {
        return mPaint.getStrokeWidth();
    }

    public void fingerDown(float x, float y, Canvas canvas) {
        mStartX = x;
        mStartY = y;
        // A new down event drops any unfinished stroke without adding it to the history.
        mCurrent = new Stroke(mPaint);
        mCurrent.path.moveTo(x, y);
    }

    public void fingerMove(float x, float y, Canvas canvas) {
        if (mCurrent != null) {
            shape(mCurrent.path, x, y);
        }
    }

    public void fingerUp(float x, float y, Canvas canvas) {
        if (mCurrent == null) {
            return;
        }
        // A tap without movement still leaves a dot.
        if (x == mStartX && y == mStartY && (mType == TYPE_PEN || mType == TYPE_ERASER)) {
            // The segment is only a tenth of a pixel long, so the round cap shows as a dot; shape
            // tools tapped in place get a shape of zero size instead.
            mCurrent.path.lineTo(x + 0.1f, y);
        } else {
            shape(mCurrent.path, x, y);
        }
        mHistory.add(mCurrent);
        mCurrent = null;
    }

    /**
     * Shape tools reset the path and rebuild it from the start point, so only the latest finger
     * position counts. Example: a box dragged from (10, 50) to (40, 20) becomes the rect 10, 20,
     * 40, 50, whatever the drag direction.
     */
    private void shape(Path path, float x, float y) {
        switch (mType) {
            case TYPE_LINE:
                path.reset();
                path.moveTo(mStartX, mStartY);
                path.lineTo(x, y);
                break;
            case TYPE_BOX:
                path.reset();
                path.addRect(Math.min(mStartX, x), Math.min(mStartY, y),
                        Math.max(mStartX, x), Math.max(mStartY, y), Path.Direction.CW);
                break;
            case TYPE_ELLIPSE:
                path.reset();
                path.addOval(new RectF(Math.min(mStartX, x), Math.min(mStartY, y),
                        Math.max(mStartX, x), Math.max(mStartY, y)), Path.Direction.CW);
                break;
            case TYPE_CIRCLE:
                path.reset();
                // The circle is centred on the start point, and its radius is the distance to the
                // finger: start (0, 0) and finger (30, 40) give a radius of 50.
                path.addCircle(mStartX, mStartY, (float) Math.hypot(x - mStartX, y - mStartY),
                        Path.Direction.CW);
                break;
            default:
                path.lineTo(x, y);
                break;
        }
    }

    /**
     * The stroke being drawn, before the finger is lifted.
     */
    public void draw(Canvas canvas) {
        if (mCurrent != null) {
            canvas.drawPath(mCurrent.path, mCurrent.paint);
        }
    }

    public void drawHistory(Canvas canvas) {
        // Strokes are drawn oldest first, so newer strokes, eraser strokes included, act on what
        // older ones drew.
        for (Stroke stroke : mHistory) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    /**
     * Undoes the last stroke; false when there is none left.
     */
    public boolean remove() {
        // Only finished strokes are removed; a stroke in progress stays as it is.
        if (mHistory.isEmpty()) {
            return false;
        }
        mHistory.remove(mHistory.size() - 1);
        return true;
    }
}
