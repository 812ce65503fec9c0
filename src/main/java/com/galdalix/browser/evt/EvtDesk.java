/*
 * EventBus message whose state is fixed at construction while the operate text is optional, set by
 * a chained call; operate stays null unless setOperate is called, so receivers of other states
 * must not rely on it.
 */
package com.galdalix.browser.evt;

/**
 * A change of the desk model. States: 2 a desk added or removed, 3 the current desk changed,
 * 12 the model selected again, 63 the current desk's history changed (see {@link #getOperate()}),
 * 1006 the desk panel shown or hidden.
 */
public class EvtDesk {
    private final int state;
    private String operate;

    public EvtDesk(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public String getOperate() {
        return operate;
    }

    public EvtDesk setOperate(String operate) {
        this.operate = operate;
        return this;
    }
}
