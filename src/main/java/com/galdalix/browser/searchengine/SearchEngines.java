/*
 * Resolves the chosen search engine: the settings index picks a name from the server's browser
 * name list, the name is matched against the fixed KNOWN table, and the result is wrapped in a
 * DefaultSearchEngine that looks up its URL template again each time a search starts. startSearch
 * sends a VIEW intent limited to this app's package, so the query opens in this browser.
 */
package com.galdalix.browser.searchengine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.view.hmpage.my.addhomecell.BrowserListBean;

/**
 * The search engines: their names come from the server's browser list (BrowserListBean), the
 * chosen one is the settings' search choice, and their result addresses are known here by name.
 */
public class SearchEngines {

    private static final SearchEngineInfo[] KNOWN = {
            new SearchEngineInfo("百度", "https://www.baidu.com/s?wd={searchTerms}"),
            new SearchEngineInfo("必应", "https://cn.bing.com/search?q={searchTerms}"),
            new SearchEngineInfo("搜狗", "https://www.sogou.com/web?query={searchTerms}"),
            new SearchEngineInfo("360", "https://www.so.com/s?q={searchTerms}"),
            new SearchEngineInfo("神马", "https://m.sm.cn/s?q={searchTerms}"),
            new SearchEngineInfo("Bing", "https://www.bing.com/search?q={searchTerms}"),
            new SearchEngineInfo("Google", "https://www.google.com/search?q={searchTerms}"),
    };

    /**
     * The chosen engine; the first known one while the server's list is empty or the choice is
     * out of it.
     */
    public static ISearchEngine getSearchEngine(Context context) {
        CharSequence[] names;
        try {
            // A RuntimeException while reading the list is treated as an empty list, which leads
            // to the first known engine.
            names = BrowserListBean.getBrowserNameList();
        } catch (RuntimeException e) {
            names = new CharSequence[0];
        }
        int choice = BrowserSettings.getInstance().mPreferences.getSearchChoice();
        // An out-of-range choice, e.g. 5 with a three-name list, or a negative one, leaves name
        // null.
        String name = choice >= 0 && choice < names.length ? names[choice].toString() : null;
        // A listed name with no KNOWN match also falls back to the first entry, so a
        // DefaultSearchEngine always holds a name that resolves.
        if (name == null || getSearchEngineInfo(context, name) == null) {
            name = KNOWN[0].getName();
        }
        return new DefaultSearchEngine(name);
    }

    /**
     * The known engine whose name is, or contains, name; null for an unknown one.
     */
    public static SearchEngineInfo getSearchEngineInfo(Context context, String name) {
        if (name == null) {
            return null;
        }
        for (SearchEngineInfo info : KNOWN) {
            // Exact matches are tried first, so an entry equal to the name wins over an earlier
            // entry that the name merely contains.
            if (name.equals(info.getName())) {
                return info;
            }
        }
        for (SearchEngineInfo info : KNOWN) {
            // Second pass: e.g. a name "360 search" has no exact match and returns the 360 entry
            // because it contains "360"; when a name contains several entries' names, the first in
            // KNOWN wins.
            if (name.contains(info.getName())) {
                return info;
            }
        }
        return null;
    }

    private static class DefaultSearchEngine implements ISearchEngine {
        private final String mName;

        DefaultSearchEngine(String name) {
            mName = name;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public void startSearch(Context context, String query, Bundle appData, String extraData) {
            SearchEngineInfo info = getSearchEngineInfo(context, mName);
            // Cannot happen for names made by getSearchEngine, which already checked the lookup,
            // but a null result ends the search without an intent.
            if (info == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getSearchUriForQuery(query)));
            // Limiting the intent to this package keeps the search inside this app instead of
            // offering other browsers.
            intent.setPackage(context.getPackageName());
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (appData != null) {
                // Missing keys give false and null from the Bundle getters.
                intent.putExtra(Browser.EXTRA_CREATE_NEW_TAB, appData.getBoolean("create_new_tab"));
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, appData.getString("packageName"));
            }
            if (!(context instanceof android.app.Activity)) {
                // A start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
                // startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
