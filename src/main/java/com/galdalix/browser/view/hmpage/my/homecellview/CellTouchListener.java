/*
 * Single-method callback for taps on the home grid.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

/**
 * Told of a tap on a home cell; index is the cell's data index, or -1 for the add cell.
 */
public interface CellTouchListener {
    void onCellTouch(int index);
}
