package com.galdalix.browser.utils;

import android.content.res.Resources;

public class DisplayTool {

    public static int dipToPixel(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
