/*
 * Stands in for the maker's unpublished commonframe library: size and clearing of the app's internal
 * and external cache folders.
 */
package com.thl.commonframe.utils;

import android.content.Context;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;

public class CacheDataUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = Math.max(0, FileUtils.getLength(context.getCacheDir()))
                + Math.max(0, FileUtils.getLength(context.getExternalCacheDir()));
        return ConvertUtils.byte2FitMemorySize(size, 2);
    }

    public static void clearAllCache(Context context) {
        FileUtils.deleteAllInDir(context.getCacheDir());
        FileUtils.deleteAllInDir(context.getExternalCacheDir());
    }
}
