/*
 * A lazily created singleton that keeps a list of windows and sets each window's screen brightness
 * from the skin state. Registering a window applies the current state to it at once, and
 * notifyChanged applies it again to every registered window.
 */
package com.galdalix.browser.activity.setting;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the brightness of every open browser window: dimmed while the night skin is on, the
 * system's brightness otherwise.
 */
public class BrightPresenter {
    static final float NIGHT_BRIGHTNESS = 0.2f;

    private static BrightPresenter sInstance;
    private final List<Window> mWindows = new ArrayList<>();

    public static synchronized BrightPresenter getInstance() {
        if (sInstance == null) {
            sInstance = new BrightPresenter();
        }
        return sInstance;
    }

    public void registWindow(Activity activity, Window window) {
        // Null windows and windows already in the list are ignored, so registering twice adds no
        // second entry.
        if (window != null && !mWindows.contains(window)) {
            mWindows.add(window);
            restoreNightMode(window);
        }
    }

    public void unregistWindow(Window window) {
        mWindows.remove(window);
    }

    /**
     * Applies the current night state to one window, e.g. when its activity comes back.
     */
    public void restoreNightMode(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // While needChangeSkin is true the window is held at 0.2 of full brightness; otherwise
        // BRIGHTNESS_OVERRIDE_NONE hands control back to the system setting.
        lp.screenBrightness = SkinManager.getInstance().needChangeSkin()
                ? NIGHT_BRIGHTNESS : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(lp);
    }

    /**
     * The night state changed: every registered window follows it.
     */
    public void notifyChanged() {
        // The loop runs over a copy, so a window that registers or unregisters during it does not
        // disturb the loop.
        for (Window window : new ArrayList<>(mWindows)) {
            restoreNightMode(window);
        }
    }
}
