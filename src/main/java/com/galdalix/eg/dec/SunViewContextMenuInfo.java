/*
 * A plain holder that ExtSunView.getContextMenuInfo fills and the context menu code reads: the
 * point of the press, flags for a text link or an image, the urls and link text found, and the raw
 * WebView hit result.
 */
package com.galdalix.eg.dec;

import android.view.ContextMenu;
import android.webkit.WebView;

/**
 * What was long-pressed in a page: a link, an image or the page itself, and where.
 */
public class SunViewContextMenuInfo implements ContextMenu.ContextMenuInfo {
    public float x;
    public float y;
    public boolean isTextLink;
    public boolean isImage;
    public WebView.HitTestResult mHitTestResult;
    public String linkUrl;
    public String srcUrl;
    public String linkText;
    /**
     * Set by views that show a menu of their own instead of the browser's.
     */
    public boolean customMenu;

    public boolean isCustomMenu() {
        return customMenu;
    }

    /**
     * For the page menu: the link items then act on the page's own url and title.
     */
    public void setUrlTitle(String url, String title) {
        linkUrl = url;
        linkText = title;
    }
}
