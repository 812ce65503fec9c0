/*
 * Serves a 4x4 solid red PNG from a MockWebServer and points a long-press hit result at it. It
 * opens the context menu, then calls the activity's wallpaper handler directly. AsyncTask work
 * runs inline, so the handler completes within the call. ShadowWallpaper captures the bitmap that
 * reaches WallpaperManager, so its first pixel can be compared with the served colour, and
 * ShownToast gives the success message.
 */
package com.galdalix.browser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.webkit.WebView;

import com.common.tang.ShownToast;
import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.view.ctmenu.PopMenuWindowAdapter;
import com.solverio.search.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Setting a long-pressed image as the wallpaper. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SetWallpaperTest.ShadowWallpaper.class)
public class SetWallpaperTest {

    /** Robolectric's own wallpaper shadow needs an API 36 class, so it cannot load on sdk 35. */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaper {
        /**
         * Static because Robolectric creates the shadow instance, so the test reads the field
         * through the class; tearDown clears it.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            wallpaper = bitmap;
            return 1;
        }
    }

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        BrowserScreen.prepare();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the inline executor set in the test, so later tests get the default AsyncTask
        // behaviour.
        ShadowPausedAsyncTask.reset();
        ShadowWallpaper.wallpaper = null;
        server.shutdown();
    }

    @Test
    public void theLongPressedImageBecomesTheWallpaper() throws Exception {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // 0xFFFF0000 is opaque red in ARGB. Because PNG is lossless, the same value must come back
        // at pixel (0, 0).
        red.eraseColor(0xFFFF0000);
        Buffer png = new Buffer();
        red.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        server.enqueue(new MockResponse().setBody(png));
        MainActivity activity = BrowserScreen.start("https://page.test/");
        WebView page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "http://127.0.0.1:" + server.getPort() + "/a.png"));
        // Opening the context menu for this hit puts the image URL in place before the wallpaper
        // item is handled.
        page.showContextMenu();
        shadowOf(Looper.getMainLooper()).idle();

        // Running AsyncTask work inline makes the handler's background step finish before the next
        // line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The menu always hides the wallpaper item, so its handler is called as a click would.
        PopMenuWindowAdapter.PopMenuItem wallpaper = new PopMenuWindowAdapter.PopMenuItem("wallpaper");
        wallpaper.setItemId(R.id.set_wallpaper_menu_id);
        // The item id alone selects the wallpaper branch; the label "wallpaper" plays no part.
        activity.onContextItemSelected2(wallpaper);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.wallpaper_set_success), ShownToast.text());
        // A bitmap reached WallpaperManager, and its first pixel is the red that was served.
        assertNotNull(ShadowWallpaper.wallpaper);
        assertEquals(0xFFFF0000, ShadowWallpaper.wallpaper.getPixel(0, 0));
    }
}
