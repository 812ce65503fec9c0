/*
 * Read-only holder: the getters return the stored group sign and link list as they are, null when
 * never filled.
 */
package com.galdalix.browser.view.hmpage.my.addhomecell;

import java.util.List;

/**
 * A group of the app server's menu list (commonconfig/menu/list), named by its groupSign.
 */
public class AddGroupCells {

    private String groupSign;
    private List<AddCellsItemInfo> data;

    public String getGroupSign() {
        return groupSign;
    }

    public List<AddCellsItemInfo> getData() {
        return data;
    }
}
