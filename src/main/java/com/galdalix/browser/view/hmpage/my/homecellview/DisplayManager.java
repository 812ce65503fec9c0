/*
 * Converts dp to whole pixels, rounding: 10 dp at density 2.75 gives 28 px.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

import android.content.res.Resources;

public class DisplayManager {

    public static int dipToPixel(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
