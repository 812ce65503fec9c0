/*
 * Single-method callback that gets the tapped link's data.
 */
package com.galdalix.browser.view.hmpage.my.homelinkview;

/**
 * Told of a tap on a home link.
 */
public interface LinkTouchListener {
    void onLinkTouch(LinkItemInfo info);
}
