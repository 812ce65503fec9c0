/*
 * Stands in for the advert library's device helper (com.thl.thl_advertlibrary): the same device id
 * as the app's own requests use.
 */
package com.thl.thl_advertlibrary.utils;

import android.content.Context;

import com.tang.project.utils.MyUtils;

public class Fhad_DeviceUtil {

    public static String getDeviceId(Context context) {
        return MyUtils.getDeviceId(context);
    }
}
