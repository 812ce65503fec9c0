/*
 * Stands in for the maker's unpublished kluas_base library: its log wrapper over android.util.Log.
 */
package apache.rio.kluas_base.utils;

import android.util.Log;

public class Lg {

    private static final String TAG = "Lg";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
