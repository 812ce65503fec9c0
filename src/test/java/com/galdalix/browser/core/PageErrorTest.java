/*
 * Uses BrowserScreen to bring up MainActivity on a page, then calls the current desk's
 * WebViewClient through its Robolectric shadow to simulate a failed load. The error view is looked
 * up by id, so whether it is in the hierarchy is what each step checks.
 */
package com.galdalix.browser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.MainActivity;
import com.solverio.search.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page that fails to load shows the error page; a tap on it loads the page again. */
@RunWith(RobolectricTestRunner.class)
public class PageErrorTest {

    @Before
    public void setUp() throws Exception {
        BrowserScreen.prepare();
    }

    @Test
    public void aFailedPageShowsTheErrorPageAndATapReloadsIt() {
        MainActivity activity = BrowserScreen.start("https://page.test/");
        WebView page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        // Before any error, the error layout is not in the view tree at all.
        assertNull(activity.findViewById(R.id.error_layout));

        // -2 is WebViewClient.ERROR_HOST_LOOKUP, which matches the description passed with it.
        // This is the four-argument form of the callback.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", "https://page.test/");
        // Idle so the error view, added through the main looper, is present before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        View error = activity.findViewById(R.id.error_layout);
        assertNotNull(error);

        error.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap removes the error layout, and the desk keeps the same URL, so the same page is
        // loaded again.
        assertNull(activity.findViewById(R.id.error_layout));
        assertEquals("https://page.test/", activity.getModel().getCurrentDesk().getUrl());
    }
}
