/*
 * Stands in for the advert library's device helper (com.thl.thl_advertlibrary): the device id is
 * ANDROID_ID, or an id made once and kept in the app's preferences where the device has none.
 */
package com.thl.thl_advertlibrary.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import apache.rio.kluas_base.utils.SPUtils;

import java.util.UUID;

public class Fhad_DeviceUtil {

    private static final String KEY_DEVICE_ID = "fhad_device_id";

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = (String) SPUtils.get(context, KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SPUtils.put(context, KEY_DEVICE_ID, id);
        }
        return id;
    }
}
