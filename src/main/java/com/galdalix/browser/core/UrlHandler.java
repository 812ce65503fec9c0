package com.galdalix.browser.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import com.galdalix.browser.utils.URLtool;
import com.galdalix.eg.interfc.ISunView;

import java.net.URISyntaxException;
import java.util.regex.Pattern;

/**
 * Hands urls of schemes the browser does not load itself (tel:, mailto:, market:, intent:, app
 * links) to the app that handles them.
 */
public class UrlHandler {

    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.\\-]*:.*", Pattern.DOTALL);
    /** The schemes the browser loads itself (the accepted pattern without its "user:pass@" case). */
    private static final Pattern WEB_SCHEME = Pattern.compile(
            "(?i)^(?:(?:http|https|file)://|(?:inline|data|about|javascript):).*", Pattern.DOTALL);

    private final Activity mActivity;

    public UrlHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * True when another app took the url; a url with no such app is left to the caller.
     */
    public boolean shouldOverrideUrlLoading(ISunView view, String url) {
        if (url == null || mActivity == null) {
            return false;
        }
        url = url.trim();
        if (!SCHEME.matcher(url).matches()
                || WEB_SCHEME.matcher(url).matches()
                || Patterns.WEB_URL.matcher(url).matches()) {
            return false;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return false;
        }
        if (!url.startsWith("intent:")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // A page may not start a component of its choice.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            String fallback = intent.getStringExtra("browser_fallback_url");
            if (fallback != null && view != null
                    && URLtool.BROWSER_ACCEPTED_URI_SCHEMA.matcher(fallback).matches()
                    && ("http".equalsIgnoreCase(Uri.parse(fallback).getScheme())
                        || "https".equalsIgnoreCase(Uri.parse(fallback).getScheme()))) {
                view.loadUrl(fallback);
                return true;
            }
            return false;
        }
    }
}
