/*
 * Holds app-wide static constants: relative cache directory paths, file names, intent and
 * preference keys, a color palette and weather defaults. Several fields are not final and are
 * filled at class initialization from SharedPreferences through SPUtils. The first access to
 * MyConstant therefore needs the application context from MyApplication to be ready. The nested
 * FolderConstants class resolves its storage root separately, when it is first touched.
 */
package com.common.tang.config;

import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.MyApplication;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Unit;
import com.tang.project.utils.FileUtils;

import java.io.File;

public  class MyConstant {
    public static String GIF_SAVE_DIR;
    /**
     * The directory strings start and end with a slash, so a file name can be appended directly;
     * none of them includes a storage root.
     */
    public static String AUDIO_STORAGE_DIR = "/wallpaper/cache/audio/";
    public static String PHOTO_STORAGE_DIR = "/wallpaper/cache/photo/";
    public static String VIDEO_STORAGE_DIR = "/wallpaper/cache/Video/";
    public static String TEMP_PHOTO_STORAGE_DIR = "/wallpaper/cache/temp/photo/";
    public static String TEMP_GIF_STORAGE_DIR = "/wallpaper/cache/temp/Gif/";
    public static String TEMP_VIDEO_STORAGE_DIR = "/wallpaper/cache/temp/Video/";
    public final static String PHOTO_STORAGE_PATH = "/wallpaper/cache/DCIM/Camera/";
    public static String CAMERA_RECORD_DIR = "/wallpaper/cache/Camera/";
    public final static String AE_ARR_STORAGE_DIR = "/wallpaper/cache//ARA/";
    public final static String AE_STORAGE_DIR = "/wallpaper/cache//model/";
    public final static String CACHE_PATH = "/wallpaper/cache/";
    public static final String STATICAL_CACHE_PATH = "/wallpaper/cache/statical/";
    public static final String VIDEO_CACHE_PATH = "/wallpaper/cache/Video/";
    public final static String VR_CACHE_PATH = "/wallpaper/cache/VR/";
    public static final String PUBLIC_ID = "YOUR_PUBLIC_ID";
    public final static String APK_KEY = "YOUR_API_KEY";
    /**
     * File and folder names meant to be joined onto a directory path; AE_MODEL_IMAGES ends with a
     * slash so an image name can follow it.
     */
    public final static String AE_MODEL_IMAGES = "images/";
    public final static String AE_MODEL_MP3 = "music.mp3";
    public final static String AE_MODEL_JSON = "data.json";
    public static final String AE_MODEL_PREVIEW_MP4 = "preview.mp4";
    public static class FolderConstants {
        /**
         * A static nested class is initialized on its own first use, so getSDPath runs only when a
         * FolderConstants field is first read, and MyApplication.mContext must be set by then.
         */
        public static final String BASE = FileUtils.getSDPath(MyApplication.mContext) + File.separator + "callshow";
        public static final String VIDEO_PATH = BASE + File.separator + "video";
        public static final String MUSIC_PATH = BASE + File.separator + "music";
    }
    public final static String p = "abc0123456789abc";
    public static String IMG_PATH = "img_path";
    /**
     * Each entry is an ARGB int whose top byte 0xff makes the color fully opaque.
     */
    public static int[] COLORS={0xffED785E,0xffF2BE40,0xffF996A8,0xffD95358,0xff8597EE,0xff8C57F7,0xff57D3F7};
    public final static Lang DEFAULT_LANG = Lang.ZH_HANS;
    public final static Unit DEFAULT_UNIT = Unit.METRIC;
    public static String SYS_LANG="zh";
    /**
     * These values are read once, when the class is initialized. Changing the stored preference
     * later does not update them unless code also assigns the field. The given defaults apply when
     * a key has never been saved.
     */
    public static String APP_SETTING_LANG=(String) SPUtils.get(MyApplication.getContext(), "language","sys");
    public static String APP_SETTING_UNIT=(String) SPUtils.get(MyApplication.getContext(), "unit","she");
    public static String APP_SETTING_TESI=(String) SPUtils.get(MyApplication.getContext(), "size","mid");
    /**
     * Reads the same "size" key and default as APP_SETTING_TESI, so both start equal but can be
     * reassigned independently.
     */
    public static String APP_PRI_TESI=(String) SPUtils.get(MyApplication.getContext(), "size","mid");
    public static String APP_SETTING_THEME=(String) SPUtils.get(MyApplication.getContext(), "theme","浅色");

    public static final String AUTO_RECOMMEND = "auto_recommend";
    public static final String KIsNeedPay = "need_pay";
    public static final String SET_RING = "ring";
    public static final String KAE_VIDOE_MODEL = "ae_video_model";

    public static final String KPreviewType = "KPreviewType";
    public static final String KPreviewTitle = "preview_title";
    public static final String KPreviewTitleRight = "preview_title_right";
    public static final String KPreviewSaveButtonName = "preview_button_save_name";
    public static final String KPreviewVIPButtonName = "preview_button_vip_save";
    public static final String KPreviewSourcePath = "source_path";
    public static final String KPreviewMediaFile = "media_file";
    public static final String KPreviewAsResult = "preview_as_result";
    public static final String KPreViewResult = "preview_result";

    public static String MENU_INDEX = "menu_browser3_index";
    public static String MENU_NAV_INDEX = "menu_browser3_nav";

}
