/*
 * Reads bitmaps from assets and keeps the one-time red-dot flag in the default preferences.
 */
package com.galdalix.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.InputStream;

public class Util {

    private static final String RED_HAS_SHOW = "red_has_show";

    /**
     * The bitmap of an asset file, or null when the name is empty or the asset can't be read.
     */
    public static Bitmap getBitmapFromAsset(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        // try-with-resources closes the asset stream on every path.
        try (InputStream in = context.getAssets().open(name)) {
            // decodeStream gives null for data it can't decode, so a non-image asset also yields
            // null.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True until the red dot has been shown once.
     */
    public static boolean shouShowRedIcon(Context context) {
        // The default false means the dot shows until setRedHasShow(context, true) has been
        // called.
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(RED_HAS_SHOW, false);
    }

    public static void setRedHasShow(Context context, boolean shown) {
        // apply writes in the background; a read made right after already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(RED_HAS_SHOW, shown).apply();
    }

    public static void zLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
