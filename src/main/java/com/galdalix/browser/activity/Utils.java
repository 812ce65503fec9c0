/*
 * Two static helpers for the main screen's menus: one hands a web url to the ZDown downloader and
 * returns its result, the other wipes visited pages and searches through DataController.
 */
package com.galdalix.browser.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.galdalix.browser.activity.setting.PreferenceManager;
import com.galdalix.browser.db.DataController;
import com.sellevio.ZDown;

/**
 * Download and history actions of the main screen's menus.
 */
public class Utils {

    /**
     * Downloads the url into the download directory of the settings, under the name the url (or
     * the server's Content-Disposition) gives.
     */
    public static int downloadFile(Activity activity, PreferenceManager preferences, String url,
                                   String userAgent, String contentDisposition) {
        // Null urls and urls that are not http or https start nothing and return 0.
        if (url == null || !URLUtil.isNetworkUrl(url)) {
            return 0;
        }
        // The MIME type comes from the url's file extension, so it can be null when there is no
        // extension or an unknown one.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(url));
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        return ZDown.startDown(url, preferences.getDownloadDirectory(), fileName, mimeType);
    }

    /** Forgets the visited pages and the searches. */
    public static void clearHistory(Context context) {
        DataController.getInstance().deleteAllHistory(context);
        DataController.getInstance().clearSearchHistory(context);
    }
}
