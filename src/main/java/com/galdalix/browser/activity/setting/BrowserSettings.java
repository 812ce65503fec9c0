/*
 * A lazily created singleton over one private SharedPreferences file, bound to the application
 * context. Each getter reads one key with a fixed default, and each setter writes that key with
 * apply. Enum settings are stored by their constant names. setReadMode also posts EvtReadMode on
 * the default EventBus, and syncNoImgeOnce pushes the image and font preferences into a WebView's
 * settings.
 */
package com.galdalix.browser.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.common.tang.MyApplication;
import com.galdalix.browser.evt.EvtReadMode;
import com.galdalix.browser.view.scroller.PageScrollType;
import com.galdalix.eg.interfc.ISunView;

import org.greenrobot.eventbus.EventBus;

/**
 * The browser's own settings, kept in one SharedPreferences file together with those of
 * {@link PreferenceManager}.
 */
public class BrowserSettings {
    private static final String KEY_INCOGNITO = "incognito_mode";
    private static final String KEY_TURN_PAGE = "turn_page_state";
    private static final String KEY_ROTATE_SCREEN = "rotate_screen_state";
    private static final String KEY_SCREEN_LIGHT = "screen_light_always";
    private static final String KEY_READ_MODE = "read_mode";
    private static final String KEY_READ_MODE_INFOR = "read_mode_infor";
    private static final String KEY_AUTO_FULL_SCREEN = "auto_full_screen";
    private static final String KEY_NEED_RESTORE_PAGE_INFOR = "need_restore_page_infor";

    private static BrowserSettings sInstance;

    /**
     * Settings kept by PreferenceManager in the same file; syncNoImgeOnce reads the image mode and
     * font size from it.
     */
    public PreferenceManager mPreferences;
    private final Context mContext;
    private final SharedPreferences mPrefs;
    private WebStorageSizeManager mWebStorageSizeManager;

    /**
     * Synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized BrowserSettings getInstance() {
        if (sInstance == null) {
            sInstance = new BrowserSettings(MyApplication.getContext());
        }
        return sInstance;
    }

    private BrowserSettings(Context context) {
        // Only the application context is kept, so the singleton holds on to no activity.
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PreferenceManager.PREFS_NAME, Context.MODE_PRIVATE);
        mPreferences = new PreferenceManager(mContext);
    }

    public SharedPreferences getPrefs() {
        return mPrefs;
    }

    public void resetDefaultPreferences() {
        // Removes every key in the file, PreferenceManager's settings included; from then on every
        // getter returns its default.
        mPrefs.edit().clear().apply();
    }

    public String getSysDefaultUserAgent() {
        return WebSettings.getDefaultUserAgent(mContext);
    }

    public boolean getIncognitoMode() {
        return mPrefs.getBoolean(KEY_INCOGNITO, false);
    }

    public void setIncognitoMode(boolean incognito) {
        mPrefs.edit().putBoolean(KEY_INCOGNITO, incognito).apply();
    }

    public PageScrollType getTurnPageState() {
        // valueOf throws IllegalArgumentException when the stored string names no constant, so
        // this key must hold a valid PageScrollType name.
        return PageScrollType.valueOf(mPrefs.getString(KEY_TURN_PAGE, PageScrollType.PAGE_NONE.name()));
    }

    public void setTurnPageState(PageScrollType type) {
        mPrefs.edit().putString(KEY_TURN_PAGE, type.name()).apply();
    }

    public RotateScreenType getRoateScreenstate() {
        return RotateScreenType.valueOf(mPrefs.getString(KEY_ROTATE_SCREEN, RotateScreenType.AS_SYSTEM.name()));
    }

    public void setRoateScreenState(RotateScreenType type) {
        mPrefs.edit().putString(KEY_ROTATE_SCREEN, type.name()).apply();
    }

    public boolean isScreenLightAlwaysEnabled() {
        return mPrefs.getBoolean(KEY_SCREEN_LIGHT, false);
    }

    public void setScreenLightAlways(boolean always) {
        mPrefs.edit().putBoolean(KEY_SCREEN_LIGHT, always).apply();
    }

    /**
     * 0 off, 1 on.
     */
    public int getReadMode() {
        return mPrefs.getInt(KEY_READ_MODE, 0);
    }

    public boolean getReadModeState() {
        // Only the stored value 1 counts as on; any other number reads as off.
        return getReadMode() == 1;
    }

    /**
     * Stores the mode and tells the open pages through {@link EvtReadMode}.
     */
    public void setReadMode(int mode) {
        // The mode is stored before the event is posted, so a subscriber that calls getReadMode
        // already sees the new mode.
        setReadMode_noMsg(mode);
        EventBus.getDefault().post(new EvtReadMode(mode));
    }

    /**
     * Stores the mode without posting any event, so no subscriber hears of the change.
     */
    public void setReadMode_noMsg(int mode) {
        mPrefs.edit().putInt(KEY_READ_MODE, mode).apply();
    }

    /**
     * 1 once the read mode offer has been shown.
     */
    public int getReadModeInfor() {
        return mPrefs.getInt(KEY_READ_MODE_INFOR, 0);
    }

    public void setReadModeInfor(int infor) {
        mPrefs.edit().putInt(KEY_READ_MODE_INFOR, infor).apply();
    }

    public boolean supportAutoFullScreen() {
        return mPrefs.getBoolean(KEY_AUTO_FULL_SCREEN, false);
    }

    public boolean getNeedRestorePageInfor() {
        // True until something stores false.
        return mPrefs.getBoolean(KEY_NEED_RESTORE_PAGE_INFOR, true);
    }

    public void setNeedRestorePageInfor(boolean need) {
        mPrefs.edit().putBoolean(KEY_NEED_RESTORE_PAGE_INFOR, need).apply();
    }

    /**
     * Applies the no-image mode and the font size (75% to 150% for small to extra large) to the
     * page about to load.
     */
    public void syncNoImgeOnce(ISunView sunView) {
        if (sunView == null || !(sunView.toView() instanceof WebView)) {
            return;
        }
        // Any index above 0 means no images: they are neither loaded automatically nor fetched
        // from the network.
        boolean noImage = mPreferences.getNoImageModeIndex() > 0;
        WebSettings settings = ((WebView) sunView.toView()).getSettings();
        settings.setLoadsImagesAutomatically(!noImage);
        settings.setBlockNetworkImage(noImage);
        // Each step of getFontSize adds 25 percent: size 2 gives 75 + 50 = 125 percent.
        settings.setTextZoom(75 + 25 * mPreferences.getFontSize());
    }

    public WebStorageSizeManager getWebStorageSizeManager() {
        // Created on the first call and reused after that.
        if (mWebStorageSizeManager == null) {
            mWebStorageSizeManager = new WebStorageSizeManager();
        }
        return mWebStorageSizeManager;
    }
}
