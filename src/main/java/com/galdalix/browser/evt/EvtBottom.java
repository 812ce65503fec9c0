/*
 * Immutable EventBus message with one show flag fixed at construction.
 */
package com.galdalix.browser.evt;

/**
 * The bottom bar is to be shown (true) or hidden (false).
 */
public class EvtBottom {
    private final boolean show;

    public EvtBottom(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
