/*
 * Plain data holder; Gson maps keys to these fields by name, so renaming one breaks reading.
 */
package com.galdalix.browser.view.hmpage.my.homelinkview;

/**
 * One home link, read with Gson from assets/link.ini; itemIcon names an asset file and itemBASE64,
 * when set, holds the icon itself.
 */
public class LinkItemInfo {
    public long itemId;
    public String itemTitle;
    public String itemUrl;
    public String itemIcon;
    public String itemBASE64;
}
