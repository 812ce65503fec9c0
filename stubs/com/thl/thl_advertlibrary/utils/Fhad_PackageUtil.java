/*
 * Stands in for the advert library's package helper (com.thl.thl_advertlibrary): the channel is read
 * from the manifest's meta-data.
 */
package com.thl.thl_advertlibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Fhad_PackageUtil {

    public static String getChannelName(Context context, String metaDataKey) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(metaDataKey) != null) {
                return String.valueOf(info.metaData.get(metaDataKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
