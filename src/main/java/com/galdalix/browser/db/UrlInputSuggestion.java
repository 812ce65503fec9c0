package com.galdalix.browser.db;

import android.text.TextUtils;

/**
 * A row of the url bar's suggestions: what it shows, the url it opens, how it was typed
 * (transition) and the typed text it answers.
 */
public class UrlInputSuggestion {
    private final String mDisplayText;
    private final String mUrl;
    private final int mTransition;
    private final String mSearText;

    public UrlInputSuggestion(String displayText, String url, int transition, String searText) {
        mDisplayText = displayText;
        mUrl = url;
        mTransition = transition;
        mSearText = searText;
    }

    public String getDisplayText() {
        return mDisplayText;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getTransition() {
        return mTransition;
    }

    public String getSearText() {
        return mSearText;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UrlInputSuggestion)) {
            return false;
        }
        UrlInputSuggestion other = (UrlInputSuggestion) o;
        return TextUtils.equals(mDisplayText, other.mDisplayText) && TextUtils.equals(mUrl, other.mUrl)
                && mTransition == other.mTransition;
    }

    @Override
    public int hashCode() {
        return (mDisplayText != null ? mDisplayText.hashCode() : 0) * 31 + (mUrl != null ? mUrl.hashCode() : 0);
    }
}
