/*
 * Plain data holder with public fields and no behaviour; every field defaults to null or false.
 */
package com.galdalix.browser.view.hmpage.my.addhomecell;

/**
 * One link of a server menu group; added marks it as already on the home page.
 */
public class AddCellsItemInfo {

    public String idStr;
    public String menuName;
    public String describe;
    public String menuIcon;
    public String link;
    public boolean isDefault;
    public boolean added;
}
