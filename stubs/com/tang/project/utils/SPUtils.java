/*
 * Stands in for the maker's unpublished com.tang.project module: its preferences helper, on the same
 * file as apache.rio.kluas_base.utils.SPUtils.
 */
package com.tang.project.utils;

import android.content.Context;

public class SPUtils {

    public static Object get(Context context, String key, Object defaultValue) {
        return apache.rio.kluas_base.utils.SPUtils.get(context, key, defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        apache.rio.kluas_base.utils.SPUtils.put(context, key, value);
    }

    public static void remove(Context context, String key) {
        apache.rio.kluas_base.utils.SPUtils.remove(context, key);
    }
}
