package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.tang.ShownToast;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.view.popmenu.PopMenuImpl;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/** How the main screen behaves around the screen: keeping it on, leaving with a double Back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class ScreenModesTest {

    @Before
    public void setUp() throws Exception {
        BrowserScreen.prepare();
        Field lock = PopMenuImpl.class.getDeclaredField("wakeLock");
        lock.setAccessible(true);
        lock.set(null, null);
    }

    @Test
    public void keepScreenOnHoldsTheScreenAwakeWhileTheBrowserIsShown() {
        BrowserSettings.getInstance().setScreenLightAlways(true);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        screen.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void backTwiceOnTheHomePageLeaves() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再点一次退出", ShownToast.text());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
