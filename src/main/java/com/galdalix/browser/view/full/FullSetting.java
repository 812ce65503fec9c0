/*
 * Keeps three full-screen flags in a private preferences file, reached through a single instance.
 * Every getter defaults to false.
 */
package com.galdalix.browser.view.full;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The full-screen preferences: full mode itself, and whether it was switched on automatically
 * by turning the phone to landscape.
 */
public class FullSetting {

    private static final String PREFS = "full_setting";
    private static final String KEY_FULL_MODE = "full_mode";
    private static final String KEY_AUTO_FULL_SCREEN = "auto_full_screen";
    private static final String KEY_FULL_SCREEN_ORIENTATION = "full_screen_orientation";

    private static FullSetting sInstance;
    private final SharedPreferences mPrefs;

    private FullSetting(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * context may be null once the instance exists.
     */
    public static synchronized FullSetting getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept; a null context on first use falls back to
            // Utils.getApp().
            sInstance = new FullSetting(context != null ? context.getApplicationContext() : Utils.getApp());
        }
        return sInstance;
    }

    public static synchronized void release() {
        // The next getInstance makes a new instance; the stored values stay in the file.
        sInstance = null;
    }

    public boolean isFullMode() {
        return mPrefs.getBoolean(KEY_FULL_MODE, false);
    }

    public boolean isAutoFullScreenMode() {
        return mPrefs.getBoolean(KEY_AUTO_FULL_SCREEN, false);
    }

    public void setAutoFullScreenMode(boolean auto) {
        // apply writes in the background; reads through mPrefs see the value at once.
        mPrefs.edit().putBoolean(KEY_AUTO_FULL_SCREEN, auto).apply();
    }

    public boolean isFullScreenOrientationMode() {
        return mPrefs.getBoolean(KEY_FULL_SCREEN_ORIENTATION, false);
    }

    public void setFullScreenOrientationMode(boolean on) {
        mPrefs.edit().putBoolean(KEY_FULL_SCREEN_ORIENTATION, on).apply();
    }
}
