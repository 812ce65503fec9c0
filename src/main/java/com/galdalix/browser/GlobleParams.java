/*
 * Holds one process-wide FullCtl reference: setFullCtl stores it, getFullCtl returns it, and
 * release drops it, so getFullCtl returns null before the first set and after release.
 */
package com.galdalix.browser;

import com.galdalix.browser.view.full.FullCtl;

/**
 * The browser screen's full-screen controller, for the screens and views that have no reference
 * to it.
 */
public class GlobleParams {

    private static FullCtl sFullCtl;

    public static void setFullCtl(FullCtl fullCtl) {
        sFullCtl = fullCtl;
    }

    public static FullCtl getFullCtl() {
        return sFullCtl;
    }

    public static void release() {
        sFullCtl = null;
    }
}
