package com.galdalix.browser.core;

import android.webkit.WebView;

import com.galdalix.eg.interfc.ISunView;

/**
 * Pauses the page views' timers and media while the browser is in the background.
 */
public class SunViewLifeCtl {

    private static final SunViewLifeCtl INSTANCE = new SunViewLifeCtl();

    public static SunViewLifeCtl getInstance() {
        return INSTANCE;
    }

    public void activityPause(ISunView view) {
        if (view == null) {
            return;
        }
        view.onPause();
        if (view.toView() instanceof WebView) {
            ((WebView) view.toView()).pauseTimers();
        }
    }

    public void activityResume(ISunView view) {
        if (view == null) {
            return;
        }
        if (view.toView() instanceof WebView) {
            ((WebView) view.toView()).resumeTimers();
        }
        view.onResume();
    }
}
