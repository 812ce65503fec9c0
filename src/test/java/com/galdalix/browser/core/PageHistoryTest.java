/*
 * Simulates a page visit by calling the WebView's client callbacks in the order a real load makes
 * them (started, title received, finished), then counts history rows for the URL through
 * DataController. A normal visit must leave exactly one row. Incognito, switched on after the
 * screen starts, must leave none.
 */
package com.galdalix.browser.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.entity.HistoryEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page that finishes loading goes into the history once; not in incognito. */
@RunWith(RobolectricTestRunner.class)
public class PageHistoryTest {

    @Before
    public void setUp() throws Exception {
        BrowserScreen.prepare();
    }

    /**
     * Counts every history row whose URL matches exactly. A count of 2 would mean the visit was
     * recorded twice.
     */
    private static int rowsFor(MainActivity activity, String url) {
        int rows = 0;
        for (HistoryEntity entity : DataController.getInstance().getAllHistory(activity)) {
            if (url.equals(entity.mUrl)) {
                rows++;
            }
        }
        return rows;
    }

    private static void visit(MainActivity activity, String title) {
        WebView page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://page.test/a", null);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, title);
        // The finish callback comes last, as it does in a real load; the title has already arrived
        // by then.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://page.test/a");
        // Idle so any work these callbacks posted to the main looper runs before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFinishedPageIsRecordedOnce() {
        MainActivity activity = BrowserScreen.start("https://page.test/a");
        visit(activity, "Page A");
        assertEquals(1, rowsFor(activity, "https://page.test/a"));
    }

    @Test
    public void incognitoPagesAreNotRecorded() {
        MainActivity activity = BrowserScreen.start("https://page.test/a");
        // Incognito is turned on after the screen is up and before the visit. The zero count shows
        // it is checked when the page finishes.
        BrowserSettings.getInstance().setIncognitoMode(true);
        visit(activity, "Secret");
        assertEquals(0, rowsFor(activity, "https://page.test/a"));
    }
}
