/*
 * Search engine contract: a display name, and a call that opens the engine's results for a query.
 */
package com.galdalix.browser.searchengine;

import android.content.Context;
import android.os.Bundle;

public interface ISearchEngine {

    String getName();

    /**
     * Opens the engine's results for query; appData may ask for a new desk ("create_new_tab")
     * and name the asking app ("packageName").
     */
    void startSearch(Context context, String query, Bundle appData, String extraData);
}
