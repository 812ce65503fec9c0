/*
 * Shared integer codes and string keys for the wallpaper screens: visibility flags, list and
 * source codes, feature type codes, preview extras and AE parameter keys.
 */
package com.solverio.search.config;

public class WallpaperConstant {

    /**
     * HIDE and SHOW share their values with VIDEO_RECOMMEND and VIDEO_HOT (0x01 and 0x02), so a
     * code has meaning only inside its own group.
     */
    public static final int HIDE = 0x01;
    public static final int SHOW = 0x02;
    /**
     * These ints are static but not final, so any code can reassign them at runtime, and every
     * later reader sees the new value.
     */
    public static int VIDEO_RECOMMEND = 0x01;
    public static int VIDEO_HOT = 0x02;

    public static int NATIVE_PAGE_POS = 0x02;     //点击原生广告位置

    public static int DOWNLOAD_PAGE_POS = 0;

    public static int FROM_NATIVE = 0x01;

    public static int FROM_WATER_MARK = 0x03;

    public static int SET_DYNAMIC_WALLPAPER = 0x97;

    public static final String IMAGE_PREVIEW_PATH = "imagePreviewPath";
    public static final String VIDEO_PATH = "videoPath";

    public final static String KPreviewType = "KPreviewType";
    public static final String KPreviewMediaFile = "media_file";
    public static final String KPreviewSaveButtonName = "preview_button_save_name";
    public static final String KPreviewTitle = "preview_title";

    /**
     * Feature type codes are distinct within this group: 10 to 15, 1021 and 1022 for the two hint
     * types, and 201 and 202 for the sort orders.
     */
    public static final int TRANSPARENT_THEME_TYPE = 14;
    public static final int CALL_SHOW_TYPE = 11;
    public static final int DYNAMIC_WALLPAPER_TYPE = 10;
    public static final int CHARGE_HINT_TYPE = 1021;
    public static final int OUTAGE_HINT_TYPE = 1022;
    public static final int DOWNLOAD_TYPE = 13;
    /**
     * A string key, unlike the numeric type codes around it.
     */
    public static final String HINT_TYPE = "hint_type";
    public static final int SCREEN_LOCK_TYPE = 15;
    public static final int SORT_LATEST_TYPE = 201;
    public static final int SORT_HOT_TYPE = 202;
    public static final int STATIC_SHOW_TYPE = 12;

    //AE 参数说明 Key值
    public static final String AE_KImagekeys = "ae_imagekeys";
    public static final String AE_KVideoKeys = "ae_videokeys";
    public static final String AE_KAudio = "ae_audio";
    public static final String AE_KDestDir = "ae_dest_dir";
    public static final String AE_KImageRatio = "ae_radio";

}
