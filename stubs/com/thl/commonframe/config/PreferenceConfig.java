/*
 * Stands in for the maker's unpublished commonframe library: app-wide typed preferences, kept in the
 * same file as apache.rio.kluas_base.utils.SPUtils. A missing key gives false, 0 or "".
 */
package com.thl.commonframe.config;

import com.blankj.utilcode.util.Utils;

import apache.rio.kluas_base.utils.SPUtils;

public class PreferenceConfig {

    @SuppressWarnings("unchecked")
    public static <T> T getKeyValue(String key, Class<T> type) {
        Object missing;
        if (type == boolean.class || type == Boolean.class) {
            missing = false;
        } else if (type == int.class || type == Integer.class) {
            missing = 0;
        } else if (type == long.class || type == Long.class) {
            missing = 0L;
        } else if (type == float.class || type == Float.class) {
            missing = 0f;
        } else {
            missing = "";
        }
        return (T) SPUtils.get(Utils.getApp(), key, missing);
    }

    public static void setKeyValue(String key, Object value) {
        SPUtils.put(Utils.getApp(), key, value);
    }
}
