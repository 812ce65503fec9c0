/*
 * View and toast helpers: turn off over-scroll glow, test whether a raw touch y falls on the
 * location bar, and show a toast whose length is chosen from a duration in milliseconds.
 */
package com.galdalix.browser.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class BrowserHelper {

    public static void setViewOverScrollNever(View view) {
        if (view != null) {
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Whether a touch at the raw screen y falls on the shown location bar.
     */
    public static boolean isLocationBarClick(View locationBar, int rawY) {
        // A hidden or missing bar never counts as clicked.
        if (locationBar == null || !locationBar.isShown()) {
            return false;
        }
        int[] location = new int[2];
        locationBar.getLocationOnScreen(location);
        // Half-open range in screen coordinates: a bar at y 100 with height 50 takes rawY 100 to
        // 149.
        return rawY >= location[1] && rawY < location[1] + locationBar.getHeight();
    }

    /**
     * Shows the text; a duration of 3.5 s or more gives a long toast.
     */
    public static void showCustomToast(Context context, int resId, long duration) {
        // Only two lengths exist: 3500 gives LENGTH_LONG, 3499 gives LENGTH_SHORT.
        Toast.makeText(context, resId, duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
