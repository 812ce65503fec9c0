/*
 * Holds whether the preloaded page has finished loading; the flag starts false.
 */
package com.galdalix.browser.core;

/**
 * A next page fetched ahead in a hidden view, waiting to be appended to its desk.
 */
public class PreloadPlace {

    private boolean mPageFinished;

    public boolean didReceivePageFinished() {
        return mPageFinished;
    }
}
