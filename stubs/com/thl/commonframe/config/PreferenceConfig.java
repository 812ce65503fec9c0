/*
 * Stands in for the maker's unpublished commonframe library: app-wide typed preferences, kept in the
 * same file as apache.rio.kluas_base.utils.SPUtils. A missing key gives false, 0 or "".
 */
package com.thl.commonframe.config;

import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import apache.rio.kluas_base.utils.SPUtils;

public class PreferenceConfig {

    @SuppressWarnings("unchecked")
    public static <T> T getKeyValue(String key, Class<T> type) {
        SharedPreferences sp = SPUtils.prefs(Utils.getApp());
        Object value;
        if (type == boolean.class || type == Boolean.class) {
            value = sp.getBoolean(key, false);
        } else if (type == int.class || type == Integer.class) {
            value = sp.getInt(key, 0);
        } else if (type == long.class || type == Long.class) {
            value = sp.getLong(key, 0L);
        } else if (type == float.class || type == Float.class) {
            value = sp.getFloat(key, 0f);
        } else {
            value = sp.getString(key, "");
        }
        return (T) value;
    }

    public static void setKeyValue(String key, Object value) {
        SPUtils.put(Utils.getApp(), key, value);
    }
}
