/*
 * Carries a capture type fixed at construction and two rectangles, the window bounds and the
 * chosen region. They are set by chained setters that return the same object, and each stays null
 * until it is set.
 */
package com.galdalix.browser.activity.capture;

import android.graphics.Rect;

/**
 * A capture request from {@link CapturePicActivity}: type 0 a region of the window, 1 the visible
 * window, 2 the whole page.
 */
public class EvtCapture {
    private final int type;
    private Rect winRect;
    private Rect region;

    public EvtCapture(int type) {
        this.type = type;
    }

    public EvtCapture setWinRect(Rect winRect) {
        this.winRect = winRect;
        return this;
    }

    public EvtCapture setRegion(Rect region) {
        this.region = region;
        return this;
    }

    public int getType() {
        return type;
    }

    public Rect getWinRect() {
        return winRect;
    }

    public Rect getRegion() {
        return region;
    }
}
