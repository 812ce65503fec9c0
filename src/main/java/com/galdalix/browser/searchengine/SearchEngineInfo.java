/*
 * Pairs an engine name with its URL template; getSearchUriForQuery URI-encodes the query and
 * replaces every {searchTerms}, so "a b" gives q=a%20b.
 */
package com.galdalix.browser.searchengine;

import android.net.Uri;

/**
 * A search engine's name and result address, where "{searchTerms}" stands for the query.
 */
public class SearchEngineInfo {

    private final String mName;
    private final String mSearchUri;

    public SearchEngineInfo(String name, String searchUri) {
        mName = name;
        mSearchUri = searchUri;
    }

    public String getName() {
        return mName;
    }

    public String getSearchUriForQuery(String query) {
        return mSearchUri.replace("{searchTerms}", Uri.encode(query));
    }
}
