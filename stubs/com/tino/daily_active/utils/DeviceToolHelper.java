/*
 * Stands in for the maker's daily-active reporting library (com.tino.daily_active). Nothing is
 * reported.
 */
package com.tino.daily_active.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class DeviceToolHelper {

    public static void init(WeakReference<Activity> activity, String packageName) {
    }
}
