/*
 * Hands a preference write, key and value unchanged, to the base library's SPUtils.put, adding
 * nothing of its own.
 */
package com.galdalix.browser.utils;

import android.content.Context;

/**
 * The browser's preference writes, in the app's one preferences file (that of
 * apache.rio.kluas_base.utils.SPUtils), so the shell reads what the browser stores.
 */
public class SPUtils {

    public static void put(Context context, String key, Object value) {
        apache.rio.kluas_base.utils.SPUtils.put(context, key, value);
    }
}
