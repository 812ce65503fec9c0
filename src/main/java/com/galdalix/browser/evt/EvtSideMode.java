/*
 * Immutable EventBus message whose start flag is fixed at construction.
 */
package com.galdalix.browser.evt;

/**
 * Side (slide) mode started (true) or ended (false).
 */
public class EvtSideMode {
    private final boolean start;

    public EvtSideMode(boolean start) {
        this.start = start;
    }

    public boolean isStart() {
        return start;
    }
}
