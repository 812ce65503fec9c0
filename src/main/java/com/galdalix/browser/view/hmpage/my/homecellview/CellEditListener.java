/*
 * Callback from the cell grid; onCellDelete receives the removed cell's data.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

/**
 * Told when the cell grid enters or leaves edit mode, and when a cell has been removed from it.
 */
public interface CellEditListener {
    void onCellEdit(boolean edit);

    void onCellDelete(CellItemInfo info);
}
