/*
 * Base for the pages of the bookmarks/history screen; a page returns true from processBack to
 * consume Back, and by default it leaves the press to the host.
 */
package com.galdalix.browser.bkhis;

import androidx.fragment.app.Fragment;

/**
 * A page of the bookmarks/history screen. The host asks each page in turn to handle Back.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * @return true when the page consumed the Back press
     */
    public boolean processBack() {
        return false;
    }
}
