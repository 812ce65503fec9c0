/*
 * start queues one lookup on the main thread and drops any lookup still waiting, so only the
 * newest text is searched. deliver then reads history and search history from DataController and
 * hands the listener a has-search flag, followed by one array of suggestions and the inline
 * suffix. Visited pages come first, up to MAX_HISTORY, then matching searches, up to MAX_SEARCHES;
 * an empty query gets up to MAX_RECENT_SEARCHES recent searches and no suffix. After destroy,
 * queued and later lookups return at once because the listener and context are gone.
 */
package com.galdalix.browser.view.toolbar.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.UrlInputSuggestion;
import com.galdalix.browser.db.entity.HistoryEntity;
import com.galdalix.browser.utils.URLtool;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds suggestions for the text in the url bar: visited pages whose address or title holds it,
 * and earlier searches that start with it. With an empty bar it offers the latest searches. The
 * first visited address that starts with the text gives the inline completion (the suffix).
 */
public class AutocompleteManager {
    /** How a suggestion is loaded: through the url bar's normal load. */
    private static final int TRANSITION_TYPED = 1;
    private static final int MAX_HISTORY = 8;
    private static final int MAX_SEARCHES = 4;
    private static final int MAX_RECENT_SEARCHES = 10;

    public interface OnSuggestionsReceivedListener {
        void onSearchSuggestionsFind(boolean hasSearch);

        void onSuggestionsReceived(UrlInputSuggestion[] suggestions, String autocompleteSuffix);

        void onAppendSuggestions(UrlInputSuggestion[] suggestions);
    }

    private OnSuggestionsReceivedListener mListener;
    private Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The one lookup still waiting, or null; the Runnable clears it itself when it runs, so stop
     * never removes one that has finished.
     */
    private Runnable mPending;

    public AutocompleteManager(OnSuggestionsReceivedListener listener) {
        mListener = listener;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void start(final String text, final boolean afterDelete) {
        // Lookups queued behind fast typing collapse into the newest one, so a burst of keystrokes
        // is searched once.
        stop(false);
        mPending = new Runnable() {
            @Override
            public void run() {
                mPending = null;
                // A null text is searched as empty.
                deliver(text == null ? "" : text, afterDelete);
            }
        };
        mHandler.post(mPending);
    }

    public void stop(boolean clear) {
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
            mPending = null;
        }
    }

    public void destroy() {
        stop(true);
        mListener = null;
        mContext = null;
    }

    private void deliver(String text, boolean afterDelete) {
        if (mListener == null || mContext == null) {
            return;
        }
        DataController data = DataController.getInstance();
        List<UrlInputSuggestion> list = new ArrayList<>();
        String query = text.trim();
        // Only blanks count as empty; each suggestion still gets the untrimmed text.
        if (query.isEmpty()) {
            for (String search : data.getSearchHistory(mContext, "", MAX_RECENT_SEARCHES)) {
                list.add(new UrlInputSuggestion(search, search, TRANSITION_TYPED, text));
            }
            mListener.onSearchSuggestionsFind(!list.isEmpty());
            mListener.onSuggestionsReceived(list.toArray(new UrlInputSuggestion[0]), "");
            return;
        }
        String suffix = "";
        String lower = query.toLowerCase(Locale.ROOT);
        for (HistoryEntity entity : data.findHistory(mContext, query, MAX_HISTORY)) {
            String display = shortAddress(entity.mUrl);
            list.add(new UrlInputSuggestion(display, entity.mUrl, TRANSITION_TYPED, text));
            // Only the first matching address gives a suffix. None is given after a delete, so
            // backspacing over a completion does not bring it straight back, and none when the
            // text had blanks around it or the address is no longer than it. The match ignores
            // case, but the suffix keeps the address's own case: text "exa" and address
            // "example.com/a" give "mple.com/a".
            if (suffix.isEmpty() && !afterDelete && display.toLowerCase(Locale.ROOT).startsWith(lower)
                    && display.length() > query.length() && query.equals(text)) {
                suffix = display.substring(query.length());
            }
        }
        List<String> searches = data.getSearchHistory(mContext, query, MAX_SEARCHES);
        for (String search : searches) {
            list.add(new UrlInputSuggestion(search, search, TRANSITION_TYPED, text));
        }
        // The flag reflects only the search-history rows, not the visited pages.
        mListener.onSearchSuggestionsFind(!searches.isEmpty());
        mListener.onSuggestionsReceived(list.toArray(new UrlInputSuggestion[0]), suffix);
    }

    /** "https://www.example.com/a" gives "example.com/a": what the user would type. */
    private static String shortAddress(String url) {
        String simple = URLtool.simplifyUrl(url, false);
        if (simple.regionMatches(true, 0, "https://", 0, 8)) {
            simple = simple.substring(8);
        }
        if (simple.regionMatches(true, 0, "www.", 0, 4)) {
            simple = simple.substring(4);
        }
        return simple;
    }
}
