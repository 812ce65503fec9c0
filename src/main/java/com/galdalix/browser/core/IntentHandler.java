/*
 * Sorts an incoming intent into a web search or a page to view, and hands it to the delegate,
 * which is the MainActivity passed in. Searches carry their query. Pages carry the url and a
 * DeskOpenType chosen from the intent's extras. Anything else is refused with false.
 * shouldIgnoreIntents answers separately whether an intent relaunched from the recent-apps list
 * should be skipped.
 */
package com.galdalix.browser.core;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;

import com.galdalix.browser.activity.MainActivity;

/**
 * Turns the intents the browser is started with (links from other apps, web searches) into
 * desks, through the activity as {@link IntentHandlerDelegate}.
 */
public class IntentHandler {

    public interface IntentHandlerDelegate {
        void processUrlViewIntent(String url, DeskOpenType type, String headers, Intent intent);

        void processWebSearchIntent(String query, String headers);

        boolean isFromAppByIntent(String headers, Intent intent);
    }

    public enum DeskOpenType {
        REUSE_APP_ID_MATCHING_ELSE_NEW_DESK,
        CLOBBER_CURRENT_DESK,
        OPEN_NEW_DESK
    }

    private final IntentHandlerDelegate mDelegate;
    private final String mPackageName;
    private final boolean mIgnoreFromHistory;

    /**
     * With ignoreFromHistory, an intent replayed from the recent-apps list opens nothing again.
     */
    public IntentHandler(MainActivity activity, String packageName, boolean ignoreFromHistory) {
        mDelegate = activity;
        mPackageName = packageName;
        mIgnoreFromHistory = ignoreFromHistory;
    }

    public boolean shouldIgnoreIntents(Activity activity, Intent intent) {
        // Both conditions are needed: without ignoreFromHistory, every intent is handled.
        return mIgnoreFromHistory
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }

    private static String appIdOf(Intent intent) {
        return intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
    }

    /**
     * True when the intent opened a page or a search.
     */
    public boolean onNewIntent(Intent intent) {
        String action = intent.getAction();
        String appId = appIdOf(intent);
        // Only searches without a data uri count as searches; one with data falls through and, not
        // being ACTION_VIEW, returns false.
        if ((Intent.ACTION_WEB_SEARCH.equals(action) || Intent.ACTION_SEARCH.equals(action))
                && intent.getData() == null) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (TextUtils.isEmpty(query)) {
                return false;
            }
            // The headers argument is the sending app's id, or this app's package name when the
            // intent names no app.
            mDelegate.processWebSearchIntent(query, appId != null ? appId : mPackageName);
            return true;
        }
        if (!Intent.ACTION_VIEW.equals(action)) {
            return false;
        }
        Uri data = intent.getData();
        if (data == null || TextUtils.isEmpty(data.toString())) {
            return false;
        }
        DeskOpenType type;
        // Precedence: an explicit new-tab request wins; next, an intent naming this app itself
        // replaces the current desk; any other app, or none, may reuse a desk that app opened. For
        // example, an appId equal to mPackageName without the extra gives CLOBBER_CURRENT_DESK.
        if (intent.getBooleanExtra(Browser.EXTRA_CREATE_NEW_TAB, false)) {
            type = DeskOpenType.OPEN_NEW_DESK;
        } else if (mPackageName.equals(appId)) {
            type = DeskOpenType.CLOBBER_CURRENT_DESK;
        } else {
            type = DeskOpenType.REUSE_APP_ID_MATCHING_ELSE_NEW_DESK;
        }
        mDelegate.processUrlViewIntent(data.toString(), type, appId, intent);
        return true;
    }

    public boolean isFromAppByIntent(Intent intent) {
        return mDelegate.isFromAppByIntent(appIdOf(intent), intent);
    }
}
