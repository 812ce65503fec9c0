/*
 * Stands in for the maker's unpublished utils library: the app's version name.
 */
package com.thl.utils;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;

public class PackageUtil {

    public static String getVersionName(Context context) {
        return AppUtils.getAppVersionName(context.getPackageName());
    }
}
