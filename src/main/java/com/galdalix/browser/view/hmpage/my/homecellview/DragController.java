/*
 * Both layers must be set before startDrag. The start point is kept with the grid's scroll
 * removed, and onDrag adds the finger's offset since touch-down to it.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Carries a snapshot of the dragged cell over the grid: startDrag shows it on the DragLayer where
 * the cell was, onDrag moves it by the finger's offset, stopDrag removes it and tells the CellLayer
 * that the drag has ended.
 */
public class DragController {

    private DragLayer mDragLayer;
    private CellLayer mCellLayer;
    private int mStartX;
    private int mStartY;

    public void setDragLayer(DragLayer dragLayer) {
        mDragLayer = dragLayer;
    }

    public void setCellLayer(CellLayer cellLayer) {
        mCellLayer = cellLayer;
    }

    public void startDrag(View view, int x, int y) {
        mStartX = x;
        // Removing the grid's scroll maps a content y to a visible one: y 600 with scrollY 200
        // draws at 400.
        mStartY = y - mCellLayer.getScrollY();
        Bitmap bitmap = null;
        // A view not yet laid out has zero size, for which createBitmap throws, so nothing is
        // shown then.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        mDragLayer.show(bitmap, mStartX, mStartY);
    }

    public void onDrag(float dx, float dy) {
        mDragLayer.moveTo((int) (mStartX + dx), (int) (mStartY + dy));
    }

    public void stopDrag(int x, int y) {
        mDragLayer.show(null, x, y);
        mCellLayer.onDragEnd();
    }
}
