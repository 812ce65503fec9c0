/*
 * Keeps album cover records in their own preferences file.
 */
package com.meltenix.imagepicker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltenix.imagepicker.base.SystemContext;

/**
 * Album covers: key = md5 of the album folder, value = Base64 of the cover's original path.
 */
public class ThumbMd5Util {

    private static final String FILE_NAME = "album_thumb";

    private static SharedPreferences prefs() {
        // Needs SystemContext.mContext to be set before any call.
        return SystemContext.mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveThumb(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getThumb(String key, String defValue) {
        // defValue is returned when the album has no stored cover.
        return prefs().getString(key, defValue);
    }

    public static void clearThumb(String key) {
        prefs().edit().remove(key).apply();
    }
}
