/*
 * Stands in for the maker's Kuaishou video module (com.video.ks): a fragment that may take the Back
 * key first.
 */
package com.video.ks.util;

public interface BackPressedListener {

    // True when the fragment has handled Back itself.
    boolean handleBackPressed();
}
