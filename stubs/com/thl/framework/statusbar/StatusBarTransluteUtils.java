/*
 * Stands in for the maker's unpublished framework library: a transparent status bar over the content,
 * with dark or light icons.
 */
package com.thl.framework.statusbar;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;

public class StatusBarTransluteUtils {

    private final Activity activity;

    private StatusBarTransluteUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarTransluteUtils newInstance(Activity activity) {
        return new StatusBarTransluteUtils(activity);
    }

    public StatusBarTransluteUtils setStatusBarTransparent() {
        BarUtils.transparentStatusBar(activity);
        return this;
    }

    public StatusBarTransluteUtils setTextBlack(boolean black) {
        BarUtils.setStatusBarLightMode(activity, black);
        return this;
    }
}
