/*
 * Stands in for the platform's icon database: getInstance always returns one shared object whose
 * methods all return without doing anything. Code that opens, closes or queries icons can run with
 * no engine behind it.
 */
package com.galdalix.browser.activity;

import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no WebView provider; the browser only opens and closes the icon database. Every test
 * gets this shadow through robolectric.properties.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {
    /**
     * One instance serves the whole test process. The listeners passed to the request methods are
     * never called back, so no test can wait on an icon.
     */
    private static final WebIconDatabase INSTANCE = new WebIconDatabase() {
        @Override
        public void open(String path) {
        }

        @Override
        public void close() {
        }

        @Override
        public void removeAllIcons() {
        }

        @Override
        public void requestIconForPageUrl(String url, IconListener listener) {
        }

        @Override
        public void retainIconForPageUrl(String url) {
        }

        @Override
        public void releaseIconForPageUrl(String url) {
        }

        @Override
        public void bulkRequestIconForPageUrl(android.content.ContentResolver cr, String where, IconListener listener) {
        }
    };

    /**
     * This static shadow replaces the platform factory, so every caller gets the same INSTANCE.
     */
    @Implementation
    protected static WebIconDatabase getInstance() {
        return INSTANCE;
    }
}
