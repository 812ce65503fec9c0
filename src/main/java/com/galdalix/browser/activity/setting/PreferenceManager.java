package com.galdalix.browser.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * Settings of the settings screen, in the file of {@link BrowserSettings}.
 */
public class PreferenceManager {
    static final String PREFS_NAME = "browser_settings";
    private static final String KEY_DOWNLOAD_DIRECTORY = "download_directory";
    private static final String KEY_NO_IMAGE_MODE = "no_image_mode_index";
    private static final String KEY_RESTORE_LOST_DESKS = "restore_lost_desks";

    private final SharedPreferences mPrefs;

    public PreferenceManager(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getDownloadDirectory() {
        return mPrefs.getString(KEY_DOWNLOAD_DIRECTORY, Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
    }

    /**
     * 0 shows images; 1 and 2 block them.
     */
    public int getNoImageModeIndex() {
        return mPrefs.getInt(KEY_NO_IMAGE_MODE, 0);
    }

    public void setNoImageModeIndex(int index) {
        mPrefs.edit().putInt(KEY_NO_IMAGE_MODE, index).apply();
    }

    /**
     * Whether the desks of the last run are offered again at start.
     */
    public boolean getRestoreLostDesksEnabled() {
        return mPrefs.getBoolean(KEY_RESTORE_LOST_DESKS, true);
    }

    public void setRestoreLostDesksEnabled(boolean enabled) {
        mPrefs.edit().putBoolean(KEY_RESTORE_LOST_DESKS, enabled).apply();
    }
}
