/*
 * Plain data holder with public fields; getGroupSign returns the field as stored, possibly null.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

/**
 * One quick-link cell of the home page; groupSign names the cell group it is shown in.
 */
public class CellItemInfo {
    public String idStr;
    public String title;
    public String url;
    public String iconPath;
    public String groupSign;

    public String getGroupSign() {
        return groupSign;
    }
}
