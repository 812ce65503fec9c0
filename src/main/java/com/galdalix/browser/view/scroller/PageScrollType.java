/*
 * Each constant holds one flag for the floating buttons and one for the keys; open is true when
 * either is set, so only PAGE_NONE gives false.
 */
package com.galdalix.browser.view.scroller;

/**
 * How pages are turned: by the floating buttons, by the volume keys, both, or not at all.
 */
public enum PageScrollType {
    PAGE_NONE(false, false),
    PAGE_FLOAT(true, false),
    PAGE_KEY(false, true),
    PAGE_FLOAT_AND_KEY(true, true);

    private final boolean mFloat;
    private final boolean mKey;

    PageScrollType(boolean canFloat, boolean canKey) {
        mFloat = canFloat;
        mKey = canKey;
    }

    public boolean canFloat() {
        return mFloat;
    }

    public boolean canKey() {
        return mKey;
    }

    public boolean open() {
        return mFloat || mKey;
    }
}
