/*
 * Callback for the menu-group load, split into a success and a failure method.
 */
package com.galdalix.browser.view.hmpage.my.addhomecell;

import java.util.List;

/**
 * Gets the menu groups of the app server, or the news that they could not be had.
 */
public interface NewCellListListener {
    void onNewCellList(List<AddGroupCells> result);

    void onFailed();
}
