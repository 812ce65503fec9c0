/*
 * Reads and writes the browser's user settings in one private SharedPreferences file, named by
 * PREFS_NAME so other classes in the package can open the same file. Each setting has a getter and
 * a setter. The getter supplies a default when the key was never written. The setter stores the
 * value with apply(), which updates the in-memory values at once and writes to disk in the
 * background. Setters accept any value; ranges such as the font-size index are not checked here.
 */
package com.galdalix.browser.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import javax.inject.Inject;

/**
 * Settings of the settings screen, in the file of {@link BrowserSettings}.
 */
public class PreferenceManager {
    /**
     * Package-visible, so the same file can be opened elsewhere in the package; changing the name
     * would leave every stored setting behind in the old file.
     */
    static final String PREFS_NAME = "browser_settings";
    private static final String KEY_DOWNLOAD_DIRECTORY = "download_directory";
    private static final String KEY_NO_IMAGE_MODE = "no_image_mode_index";
    private static final String KEY_RESTORE_LOST_DESKS = "restore_lost_desks";
    private static final String KEY_SEARCH_CHOICE = "search_choice";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_BACK_FORWARD_GESTURE = "back_forward_gesture";

    private final SharedPreferences mPrefs;

    @Inject
    public PreferenceManager(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getDownloadDirectory() {
        // With nothing stored, this falls back to the absolute path of the shared public Downloads
        // folder, computed again on each call.
        return mPrefs.getString(KEY_DOWNLOAD_DIRECTORY, Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
    }

    /**
     * 0 shows images; 1 and 2 block them.
     */
    public int getNoImageModeIndex() {
        // Defaults to 0, so images are shown until the user picks a blocking mode.
        return mPrefs.getInt(KEY_NO_IMAGE_MODE, 0);
    }

    public void setNoImageModeIndex(int index) {
        mPrefs.edit().putInt(KEY_NO_IMAGE_MODE, index).apply();
    }

    /**
     * Whether the desks of the last run are offered again at start.
     */
    public boolean getRestoreLostDesksEnabled() {
        // Defaults to true, so restoring is on until the user turns it off.
        return mPrefs.getBoolean(KEY_RESTORE_LOST_DESKS, true);
    }

    public void setRestoreLostDesksEnabled(boolean enabled) {
        mPrefs.edit().putBoolean(KEY_RESTORE_LOST_DESKS, enabled).apply();
    }

    // The rows of the settings screen reach the following by name (SettingItemView's dataFunc).

    /**
     * The index of the search engine in the server's list (BrowserListBean).
     */
    public int getSearchChoice() {
        // Defaults to 0, the first engine of the list.
        return mPrefs.getInt(KEY_SEARCH_CHOICE, 0);
    }

    public void setSearchChoice(int index) {
        mPrefs.edit().putInt(KEY_SEARCH_CHOICE, index).apply();
    }

    /**
     * 0 small, 1 medium, 2 large, 3 extra large.
     */
    public int getFontSize() {
        // Defaults to 1, the medium size, when nothing has been stored.
        return mPrefs.getInt(KEY_FONT_SIZE, 1);
    }

    public void setFontSize(int index) {
        mPrefs.edit().putInt(KEY_FONT_SIZE, index).apply();
    }

    /**
     * Whether a horizontal swipe on a page goes back or forward.
     */
    public boolean getBackForwardGesture() {
        // Defaults to false, so the swipe gesture is off until enabled.
        return mPrefs.getBoolean(KEY_BACK_FORWARD_GESTURE, false);
    }

    public void setBackForwardGesture(boolean enabled) {
        mPrefs.edit().putBoolean(KEY_BACK_FORWARD_GESTURE, enabled).apply();
    }
}
