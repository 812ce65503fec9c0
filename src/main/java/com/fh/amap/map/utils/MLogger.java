/*
 * Sends debug and error lines to the Android log under one fixed tag; e formats only when
 * arguments are given, so a message containing a percent sign and no arguments is logged as it is.
 */
package com.fh.amap.map.utils;

import android.util.Log;

/**
 * Log lines of the location helpers; e formats its message with String.format.
 */
public class MLogger {

    private static final String TAG = "FhAmap";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, args.length == 0 ? format : String.format(format, args));
    }
}
