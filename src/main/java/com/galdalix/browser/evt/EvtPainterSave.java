/*
 * Immutable EventBus message carrying the saved file's path, fixed at construction.
 */
package com.galdalix.browser.evt;

/**
 * A painted capture was saved to the given file.
 */
public class EvtPainterSave {
    private final String savedpath;

    public EvtPainterSave(String savedpath) {
        this.savedpath = savedpath;
    }

    public String getSavedpath() {
        return savedpath;
    }
}
