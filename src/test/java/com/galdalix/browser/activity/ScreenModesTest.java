/*
 * Checks how the main screen uses the display. A stored full_mode preference sets FLAG_FULLSCREEN
 * on its window. Keep-screen-on holds a wake lock only until the screen pauses. A custom view from
 * the page's chrome client is shown, then dismissed by back. setUp resets the shared singletons
 * and PopMenuImpl's wakeLock, and tearDown releases FullSetting so that its state does not reach
 * the next test.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import com.galdalix.browser.view.full.FullSetting;
import org.robolectric.RuntimeEnvironment;

import com.common.tang.TestHelpers;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.view.popmenu.PopMenuImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/** How the main screen uses the screen: full screen, full-screen video, keeping it on. */
@RunWith(RobolectricTestRunner.class)
public class ScreenModesTest {

    @Before
    public void setUp() throws Exception {
        BrowserScreen.prepare();
        // Clearing PopMenuImpl.wakeLock means the lock checked later is created by this test's
        // screen.
        TestHelpers.resetSingleton(PopMenuImpl.class, "wakeLock");
    }

    @After
    public void tearDown() {
        FullSetting.release();
    }

    @Test
    public void fullScreenModeHidesTheStatusBarAtStart() {
        // Drops any state FullSetting kept before the new preference is written.
        FullSetting.release();
        // commit writes synchronously, so the value is stored before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("full_setting", 0).edit()
                .putBoolean("full_mode", true).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void keepScreenOnHoldsTheScreenAwakeWhileTheBrowserIsShown() {
        BrowserSettings.getInstance().setScreenLightAlways(true);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest wake lock is taken as the screen's. Pause alone, without stop, releases it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        screen.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void fullScreenVideoShowsAndBackLeavesIt() {
        MainActivity activity = BrowserScreen.start("https://page.test/");
        WebView page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        final List<String> hidden = new ArrayList<>();

        // Calls onShowCustomView on the chrome client the page registered. The callback records an
        // entry when the screen hides the custom view.
        shadowOf(page).getWebChromeClient().onShowCustomView(new View(activity), () -> hidden.add("hidden"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getMainPresenter().isCustomViewShowing());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getMainPresenter().isCustomViewShowing());
        // One entry means the hide callback ran exactly once.
        assertEquals(1, hidden.size());
    }
}
