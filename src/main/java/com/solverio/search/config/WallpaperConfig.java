/*
 * Reads and writes wallpaper, call-show, lock-screen, charge-hint and transparent-theme settings
 * through static getter and setter pairs. Most keys go through PreferenceConfig. The dynamic
 * wallpaper path and desktop sound, the transparent background path, and the transparent theme
 * switch, alpha, volume and QQ/WeChat-only flag go straight to named SharedPreferences files
 * opened with MODE_MULTI_PROCESS. A getter sees what its paired setter wrote only when both use
 * the same store and key, so moving a key between stores means moving both methods. Nothing is
 * cached here, and every call goes to storage.
 */
package com.solverio.search.config;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.thl.commonframe.config.PreferenceConfig;

public class WallpaperConfig {

    /**
     * Key names for the stored settings; all are private except the two public ones below, so
     * other code changes these values only through the methods.
     */
    private static final String CHARGE_HINT_MUSIC_PATH = "charge_hint_music_path";
    private static final String OUTAGE_HINT_MUSIC_PATH = "outage_hint_music_path";
    private static final String DYNAMIC_WALLPAPER_PATH = "dynamic_wallpaper_path";
    private static final String IS_DESKTOP_SOUND_ON = "is_desktop_sound_on";
    private static final String CALL_SHOW_VOICE_SILENCE = "call_show_voice_silence";
    private static final String IS_CALL_SHOW_OPEN = "is_call_show_open";
    private static final String IS_PICTURES_OR_VIDEOS = "is_pic_or_video";
    private static final String CALL_SHOW_MEDIA_PATH = "call_show_media_path";
    /**
     * Public so other code can use the same key names; this class stores TRANSPARENT_BG_PATH in
     * the transparent_bg file and VR_PATH through PreferenceConfig.
     */
    public static final String TRANSPARENT_BG_PATH = "transparent_bg_path";
    public static final String VR_PATH = "vr_path";
    private static final String SCREEN_LOCK_PATH = "screen_lock_path";
    private static final String IS_SCREEN_LOCKER_SOUND_ON = "is_screen_locker_sound_on";
    private static final String IS_SCREEN_LOCKER_ON = "is_screen_locker_on";
    private static final String IS_TRANSPARENT_THEME_ON = "is_transparent_theme_on";
    private static final String IS_VIDEO_OFF = "is_video_off";
    private static final String IS_POWER_SAVED_ON = "is_power_saved_on";
    private static final String IS_CLOSE_VIDEO_ON = "is_close_video_on";
    private static final String IS_WHITE_TRANSPARENT_THEME_ALPHA = "is_white_transparent_theme_alpha";
    private static final String IS_ONLY_QQ_WECHAT_TRANSPARENT_THEME_ALPHA = "is_only_QQ_Wechat_transparent_theme_alpha";
    private static final String TRANSPARENT_THEME_ALPHA = "transparent_theme_alpha";
    private static final String TRANSPARENT_THEME_VOLUME = "transparent_theme_volume";
    private static final String HINT_CHARGE = "hint_charge";
    private static final String CHARGE_HINT_RADIO = "charge_hint_radio";
    private static final String OUTAGE_HINT_RADIO = "outage_hint_radio";
    private static final String LIVE_ACTION = "live_action";
    private static final String VR_WALLPAPER = "vr_wallpaper";
    private static final String HELP_HINT = "help_hint";
    /**
     * The list-id methods append false to these names, so the key actually stored is, for example,
     * hot_dynamic_wallpaper_list_idfalse.
     */
    private static final String HOT_DYNAMIC_WALLPAPER_LIST_ID = "hot_dynamic_wallpaper_list_id";
    private static final String NEW_DYNAMIC_WALLPAPER_LIST_ID = "new_dynamic_wallpaper_list_id";
    private static final String HOT_STATIC_WALLPAPER_LIST_ID = "hot_static_wallpaper_list_id";
    private static final String NEW_STATIC_WALLPAPER_LIST_ID = "new_static_wallpaper_list_id";


    /**
     * The result type and the value for a missing key come from PreferenceConfig.getKeyValue
     * called with String.class.
     */
    public static String getChargeHintMusicPath() {
        return PreferenceConfig.getKeyValue(CHARGE_HINT_MUSIC_PATH, String.class);
    }

    public static void setChargeHintMusicPath(String path) {
        PreferenceConfig.setKeyValue(CHARGE_HINT_MUSIC_PATH, path);
    }

    public static String getOutageHintMusicPath() {
        return PreferenceConfig.getKeyValue(OUTAGE_HINT_MUSIC_PATH, String.class);
    }

    public static void setOutageHintMusicPath(String path) {
        PreferenceConfig.setKeyValue(OUTAGE_HINT_MUSIC_PATH, path);

    }

    /**
     * This value lives in the dynamic_wallpaper file, not in PreferenceConfig, and returns null
     * until setDynamicWallpaperPath has stored a path; MODE_MULTI_PROCESS makes Android reload the
     * file if another process changed it.
     */
    public static String getDynamicWallpaperPath() {
        return Utils.getApp().getSharedPreferences("dynamic_wallpaper", Context.MODE_MULTI_PROCESS).getString(DYNAMIC_WALLPAPER_PATH, null);
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so a
     * following getDynamicWallpaperPath in this process sees the new path.
     */
    public static void setDynamicWallpaperPath(String path) {
        Utils.getApp().getApplicationContext().getSharedPreferences("dynamic_wallpaper", Context.MODE_MULTI_PROCESS)
                .edit().putString(DYNAMIC_WALLPAPER_PATH, path).apply();
    }

    //Sound

    public static void setDesktopSoundOnOff(boolean isOn) {
        // Shares the dynamic_wallpaper file with the wallpaper path; isDesktopSoundOn reads false
        // until this is called with true.
        Utils.getApp().getApplicationContext().getSharedPreferences("dynamic_wallpaper", Context.MODE_MULTI_PROCESS)
                .edit().putBoolean(IS_DESKTOP_SOUND_ON, isOn).apply();
    }

    public static boolean isDesktopSoundOn() {
        return Utils.getApp().getSharedPreferences("dynamic_wallpaper", Context.MODE_MULTI_PROCESS).getBoolean(IS_DESKTOP_SOUND_ON, false);
    }

    //-----------------------------------------

    public static void setCallShowVoiceSilence(boolean isOn) {
        PreferenceConfig.setKeyValue(CALL_SHOW_VOICE_SILENCE, isOn);
    }

    public static boolean isCallShowVoiceSilence() {
        // The cast unboxes the value returned for boolean.class; every PreferenceConfig-backed
        // boolean getter in this class uses the same pattern.
        return (boolean) PreferenceConfig.getKeyValue(CALL_SHOW_VOICE_SILENCE, boolean.class);
    }


    public static void setCallShowOpen(boolean isOn) {
        PreferenceConfig.setKeyValue(IS_CALL_SHOW_OPEN, isOn);
    }


    public static boolean isCallShowOpen() {
        return (boolean) PreferenceConfig.getKeyValue(IS_CALL_SHOW_OPEN, boolean.class);
    }

    /**
     * true records a video and false a picture under IS_PICTURES_OR_VIDEOS, and isVideo returns
     * that same flag.
     */
    public static void setVideoType(boolean isVideo) {
        PreferenceConfig.setKeyValue(IS_PICTURES_OR_VIDEOS, isVideo);
    }

    public static boolean isVideo() {
        return (boolean) PreferenceConfig.getKeyValue(IS_PICTURES_OR_VIDEOS, boolean.class);
    }

    public static void setCallShowMediaPath(String path) {
        PreferenceConfig.setKeyValue(CALL_SHOW_MEDIA_PATH, path);
    }

    public static String getCallShowMediaPath() {
        return PreferenceConfig.getKeyValue(CALL_SHOW_MEDIA_PATH, String.class);
    }

    //透明主题

    public static void setTransparentBgPath(String path) {
        // Only this path uses the transparent_bg file; getTransparentBgPath returns null until it
        // is set.
        Utils.getApp().getApplicationContext().getSharedPreferences("transparent_bg", Context.MODE_MULTI_PROCESS).edit().putString(TRANSPARENT_BG_PATH, path).apply();
    }

    public static String getTransparentBgPath() {
        return Utils.getApp().getSharedPreferences("transparent_bg", Context.MODE_MULTI_PROCESS).getString(TRANSPARENT_BG_PATH, null);
    }

    /**
     * Read under the public VR_PATH key through PreferenceConfig, unlike the transparent
     * background path, which has its own file.
     */
    public static String getVRPath() {
        return PreferenceConfig.getKeyValue(VR_PATH, String.class);
    }

    public static void setVRPath(String path) {
        PreferenceConfig.setKeyValue(VR_PATH, path);
    }

    /**
     * The lock-screen media path, sound and on/off state are three separate PreferenceConfig keys
     * and change independently.
     */
    public static void setScreenLockPath(String path) {
        PreferenceConfig.setKeyValue(SCREEN_LOCK_PATH, path);
    }

    public static String getScreenLockPath() {
        return PreferenceConfig.getKeyValue(SCREEN_LOCK_PATH, String.class);
    }

    public static void setScreenLockSound(boolean isOn) {
        PreferenceConfig.setKeyValue(IS_SCREEN_LOCKER_SOUND_ON, isOn);
    }

    public static boolean isScreenLockSoundOn() {
        return (boolean) PreferenceConfig.getKeyValue(IS_SCREEN_LOCKER_SOUND_ON, boolean.class);
    }

    public static void setScreenLockOnOff(boolean isOn) {
        PreferenceConfig.setKeyValue(IS_SCREEN_LOCKER_ON, isOn);
    }

    public static boolean isScreenLockOn() {
        return (boolean) PreferenceConfig.getKeyValue(IS_SCREEN_LOCKER_ON, boolean.class);
    }

    /**
     * The transparent_theme file holds this switch, the QQ/WeChat-only flag, the alpha and the
     * volume; isGlobalTransparentBGOn defaults to false.
     */
    public static void setGlobalTransparentBGOnOff(boolean isOn) {
        Utils.getApp().getApplicationContext().getSharedPreferences("transparent_theme", Context.MODE_MULTI_PROCESS)
                .edit().putBoolean(IS_TRANSPARENT_THEME_ON, isOn).apply();
    }

    public static boolean isGlobalTransparentBGOn() {
        return Utils.getApp().getSharedPreferences("transparent_theme", Context.MODE_MULTI_PROCESS).getBoolean(IS_TRANSPARENT_THEME_ON, false);
    }


    //---------------------------------------------------------

    public static void setVideoOff(boolean isOn) {
        PreferenceConfig.setKeyValue(IS_VIDEO_OFF, isOn);
    }

    /**
     * Returns the value setVideoOff stored under IS_VIDEO_OFF, which is independent of
     * setVideoType.
     */
    public static boolean isVideoOff() {
        return (boolean) PreferenceConfig.getKeyValue(IS_VIDEO_OFF, boolean.class);
    }

    public static void setPowerSavedOnOff(boolean isOn) {
        PreferenceConfig.setKeyValue(IS_POWER_SAVED_ON, isOn);
    }

    public static boolean isPowerSavedOn() {
        return (boolean) PreferenceConfig.getKeyValue(IS_POWER_SAVED_ON, boolean.class);
    }

    /**
     * The flag is stored under IS_CLOSE_VIDEO_ON, and isDynamicWallpaperOn reads the same key, so
     * the pair round-trips whatever is set.
     */
    public static void setDynamicWallpaperOnOff(boolean isOn) {
        PreferenceConfig.setKeyValue(IS_CLOSE_VIDEO_ON, isOn);
    }

    public static boolean isDynamicWallpaperOn() {
        return (boolean) PreferenceConfig.getKeyValue(IS_CLOSE_VIDEO_ON, boolean.class);
    }

    //-------------------------------------------------------------------------

    public static void setWhiteTransparentTheme(boolean isOn) {
        PreferenceConfig.setKeyValue(IS_WHITE_TRANSPARENT_THEME_ALPHA, isOn);
    }

    public static boolean isWhiteTransparentTheme() {
        // Stored through PreferenceConfig, unlike the other transparent-theme settings, which live
        // in the transparent_theme file.
        return (boolean) PreferenceConfig.getKeyValue(IS_WHITE_TRANSPARENT_THEME_ALPHA, boolean.class);
    }

    /**
     * Defaults to false when no value has been written to transparent_theme.
     */
    public static boolean isOnlyQQWeChatTransparentTheme() {
        return Utils.getApp().getSharedPreferences("transparent_theme", Context.MODE_MULTI_PROCESS)
                .getBoolean(IS_ONLY_QQ_WECHAT_TRANSPARENT_THEME_ALPHA, false);
    }

    public static void setOnlyQQWeChatTransparentTheme(boolean isOn) {
        Utils.getApp().getApplicationContext().getSharedPreferences("transparent_theme", Context.MODE_MULTI_PROCESS)
                .edit().putBoolean(IS_ONLY_QQ_WECHAT_TRANSPARENT_THEME_ALPHA, isOn).apply();
    }


    /**
     * 透明度
     */
    public static void setTransparentThemeAlpha(int alpha) {
        // The value is not range-checked here, and getTransparentThemeAlpha returns whatever int
        // was passed.
        Utils.getApp().getApplicationContext().getSharedPreferences("transparent_theme", Context.MODE_MULTI_PROCESS)
                .edit().putInt(TRANSPARENT_THEME_ALPHA, alpha).apply();
    }

    /**
     * Falls back to 30 when nothing has been stored, so a fresh install reports alpha 30 rather
     * than 0.
     */
    public static int getTransparentThemeAlpha() {
        return Utils.getApp().getSharedPreferences("transparent_theme", Context.MODE_MULTI_PROCESS).getInt(TRANSPARENT_THEME_ALPHA, 30);
    }

    //透明主题 声音
    public static int getTransparentThemeVolume() {
        // Falls back to 0 when no volume has been stored.
        return Utils.getApp().getSharedPreferences("transparent_theme", Context.MODE_MULTI_PROCESS).getInt(TRANSPARENT_THEME_VOLUME, 0);
    }

    public static void setTransparentThemeVolume(int volume) {
        Utils.getApp().getApplicationContext().getSharedPreferences("transparent_theme", Context.MODE_MULTI_PROCESS)
                .edit().putInt(TRANSPARENT_THEME_VOLUME, volume).apply();
    }

    /**
     * HINT_CHARGE and CHARGE_HINT_RADIO are different keys, so this flag and setChargeHintOnOff
     * are stored and read separately.
     */
    public static void setHintChargeOnOff(boolean isOn) {
        PreferenceConfig.setKeyValue(HINT_CHARGE, isOn);
    }

    public static boolean isHintChargeOn() {
        return (boolean) PreferenceConfig.getKeyValue(HINT_CHARGE, boolean.class);
    }

    public static void setChargeHintOnOff(boolean isOn) {
        PreferenceConfig.setKeyValue(CHARGE_HINT_RADIO, isOn);
    }

    public static boolean isChargeHintOn() {
        return (boolean) PreferenceConfig.getKeyValue(CHARGE_HINT_RADIO, boolean.class);
    }


    /**
     * This is the outage hint switch; its music path is stored separately by
     * setOutageHintMusicPath.
     */
    public static void setOutageHintOnOff(boolean isOn) {
        PreferenceConfig.setKeyValue(OUTAGE_HINT_RADIO, isOn);
    }

    public static boolean isOutageHintOn() {
        return (boolean) PreferenceConfig.getKeyValue(OUTAGE_HINT_RADIO, boolean.class);
    }

    /**
     * The live-action and VR wallpaper switches each map to a single PreferenceConfig key, with no
     * link between them.
     */
    public static void setLiveActionOnOff(boolean isOn) {
        PreferenceConfig.setKeyValue(LIVE_ACTION, isOn);
    }

    public static boolean isLiveActionOn() {
        return (boolean) PreferenceConfig.getKeyValue(LIVE_ACTION, boolean.class);
    }

    public static void setVrWallpaperOnOff(boolean isOn) {
        PreferenceConfig.setKeyValue(VR_WALLPAPER, isOn);
    }

    public static boolean isVrWallpaperOn() {
        return (boolean) PreferenceConfig.getKeyValue(VR_WALLPAPER, boolean.class);
    }


    /**
     * Stored under HELP_HINT, and isHelpNoHintOn returns the same flag.
     */
    public static void setHelpNoHintOn(boolean isHind) {
        PreferenceConfig.setKeyValue(HELP_HINT, isHind);
    }

    public static boolean isHelpNoHintOn() {
        return (boolean) PreferenceConfig.getKeyValue(HELP_HINT, boolean.class);
    }

    public static String getHotDynamicWallpaperListId() {
        return PreferenceConfig.getKeyValue(HOT_DYNAMIC_WALLPAPER_LIST_ID + false, String.class);
    }

    /**
     * Writes under HOT_DYNAMIC_WALLPAPER_LIST_ID plus the literal false, matching the key its
     * getter reads.
     */
    public static void setHotDynamicWallpaperListId(String id) {
        PreferenceConfig.setKeyValue(HOT_DYNAMIC_WALLPAPER_LIST_ID + false, id);
    }

    public static String getNewDynamicWallpaperListId() {
        return PreferenceConfig.getKeyValue(NEW_DYNAMIC_WALLPAPER_LIST_ID + false, String.class);
    }

    public static void setNewDynamicWallpaperListId(String id) {
        PreferenceConfig.setKeyValue(NEW_DYNAMIC_WALLPAPER_LIST_ID + false, id);
    }

    /**
     * The four list-id keys differ by hot/new and dynamic/static, so each list keeps its own id.
     */
    public static String getHotStaticWallpaperListId() {
        return PreferenceConfig.getKeyValue(HOT_STATIC_WALLPAPER_LIST_ID + false, String.class);
    }

    public static void setHotStaticWallpaperListId(String id) {
        PreferenceConfig.setKeyValue(HOT_STATIC_WALLPAPER_LIST_ID + false, id);
    }

    public static String getNewStaticWallpaperListId() {
        return PreferenceConfig.getKeyValue(NEW_STATIC_WALLPAPER_LIST_ID + false, String.class);
    }

    public static void setNewStaticWallpaperListId(String id) {
        PreferenceConfig.setKeyValue(NEW_STATIC_WALLPAPER_LIST_ID + false, id);
    }
}
