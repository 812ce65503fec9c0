/*
 * Holds one bitmap and a point; show swaps the bitmap and moveTo only moves the point, each
 * invalidating so onDraw paints the bitmap's top-left corner there. A null bitmap draws nothing,
 * which is how a stopped drag clears it.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over the cell grid and draws the cell being dragged; it takes no touches itself.
 */
public class DragLayer extends View {

    private DragController mDragController;
    private Bitmap mBitmap;
    private int mX;
    private int mY;

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    void show(Bitmap bitmap, int x, int y) {
        mBitmap = bitmap;
        moveTo(x, y);
    }

    void moveTo(int x, int y) {
        mX = x;
        mY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mX, mY, null);
        }
    }
}
