/*
 * Stands in for the maker's unpublished com.tang.project module: size helpers.
 */
package com.tang.project.utils;

import android.app.Activity;
import android.content.res.Resources;

public class GraphicUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
