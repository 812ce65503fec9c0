/*
 * Immutable EventBus message whose canShow flag is fixed at construction time.
 */
package com.galdalix.browser.evt;

/**
 * The page-turn buttons may be shown (true) or must be hidden (false).
 */
public class EvtPageMode {
    private final boolean canShow;

    public EvtPageMode(boolean canShow) {
        this.canShow = canShow;
    }

    public boolean isCanShow() {
        return canShow;
    }
}
