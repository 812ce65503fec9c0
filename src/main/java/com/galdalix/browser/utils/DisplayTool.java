/*
 * Converts dp to pixels with the system display density and rounds; 10 dp at density 2.75 gives
 * 28.
 */
package com.galdalix.browser.utils;

import android.content.res.Resources;

public class DisplayTool {

    public static int dipToPixel(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }
}
