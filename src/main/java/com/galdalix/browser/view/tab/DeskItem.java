/*
 * Plain mutable holder; PopDesksWindow edits mTitle and mUrl in place.
 */
package com.galdalix.browser.view.tab;

import android.graphics.Bitmap;

/**
 * A row of the desk list: which desk, its title, url and picture.
 */
public class DeskItem {
    public int mDeskId;
    public String mTitle;
    public String mUrl;
    public Bitmap mThumb;
}
