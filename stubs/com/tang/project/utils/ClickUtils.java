/*
 * Stands in for the maker's unpublished com.tang.project module: guards against double taps.
 */
package com.tang.project.utils;

import android.os.SystemClock;

public class ClickUtils {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    /** True when the last accepted click was less than a second ago. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
