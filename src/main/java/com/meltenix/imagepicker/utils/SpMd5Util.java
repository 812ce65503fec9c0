/*
 * Stores per-item details in one preferences file, keyed by the md5 that also names the hidden
 * file, so a name found on disk leads back to the original path. Values are written with Gson and
 * read back as LocalThumbnailBean.
 */
package com.meltenix.imagepicker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.meltenix.imagepicker.base.SystemContext;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;

import java.io.File;

/**
 * What is known of each hidden file (its original path, name, date, type), stored as JSON under the
 * md5 of its original path, which is also the hidden file's name.
 */
public class SpMd5Util {

    private static final String FILE_NAME = "encode_md5";

    private static SharedPreferences prefs(Context context) {
        // The application context is used so a passed Activity is not kept by the preferences.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** A null bean removes the entry. */
    public static void setObjectToShare(Context context, String key, Object bean) {
        if (bean == null) {
            // apply writes to disk in the background; the in-memory value changes at once.
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, new Gson().toJson(bean)).apply();
        }
    }

    public static LocalThumbnailBean getObjectFromShare(Context context, String key) {
        String json = prefs(context).getString(key, null);
        // Null when the key was never stored or was removed.
        return json == null ? null : new Gson().fromJson(json, LocalThumbnailBean.class);
    }

    /** Records the bean under the name of its hidden file in an album folder. */
    public static void setDataAtFolder(File dest, LocalThumbnailBean bean) {
        // Uses SystemContext.mContext, which must be set before this is called.
        setObjectToShare(SystemContext.mContext, dest.getName(), bean);
    }
}
