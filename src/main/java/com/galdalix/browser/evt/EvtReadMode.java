/*
 * Immutable EventBus message holding the read mode value given at construction.
 */
package com.galdalix.browser.evt;

/**
 * The read mode setting changed (0 off, 1 on).
 */
public class EvtReadMode {
    private final int readMode;

    public EvtReadMode(int readMode) {
        this.readMode = readMode;
    }

    public int getReadMode() {
        return readMode;
    }
}
