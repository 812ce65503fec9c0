/*
 * Immutable EventBus message whose showing flag is fixed when it is constructed.
 */
package com.galdalix.browser.evt;

/**
 * A page's full-screen custom view (HTML5 video) was shown (true) or hidden (false).
 */
public class EvtCustomView {
    private final boolean showing;

    public EvtCustomView(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }
}
