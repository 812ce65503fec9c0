/*
 * Exercises the bottom bar's collect star against the collection store. A tap on the shown page
 * stores its URL and shows a toast, and the star's hovered state marks the page as collected. A
 * second tap deletes the entry. The second test feeds the page callbacks the engine would make, so
 * the stored title comes from onReceivedTitle. It also checks that following a link in the same
 * tab resets the star for the new URL. Results are read back through CollectionBean's static
 * queries.
 */
package com.galdalix.browser.view.bottombar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.common.tang.ShownToast;
import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.db.orm.entity.CollectionBean;
import com.solverio.search.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The star in the browser's bottom toolbar collects the page shown, and a second tap removes it. */
@RunWith(RobolectricTestRunner.class)
public class CollectButtonTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only services are bound here; the test that needs the full screen calls prepare itself.
        BrowserScreen.bindServices();
    }

    @Test
    public void starCollectsTheCurrentPageThenUncollectsIt() {
        MainActivity activity = BrowserScreen.start("https://page.test/");
        View star = activity.findViewById(R.id.toolbar_collect_button);

        star.performClick();
        // Idling after each click lets work posted to the main looper, such as the toast and the
        // star's state, run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CollectionBean.existWithUrl("https://page.test/"));
        assertEquals(app.getString(R.string.voice_collected_success), ShownToast.text());
        // The hovered state is how the star shows that the current page is in the collection.
        assertTrue(star.isHovered());

        star.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CollectionBean.existWithUrl("https://page.test/"));
        assertEquals(app.getString(R.string.voice_collected_cancel), ShownToast.text());
        assertFalse(star.isHovered());
    }

    /** Shows a page in the current tab as the engine reports it: started, titled, finished. */
    private static WebView visit(MainActivity activity, String url, String title) {
        WebView page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        // The calls follow a real load: start, then title, then finish. This way the tab's URL and
        // title are both set before the star reads them.
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, title);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void starStoresEachPageWithItsTitleAndFollowsALinkInTheSameTab() throws Exception {
        BrowserScreen.prepare();
        MainActivity activity = BrowserScreen.start("https://first.test/");
        View star = activity.findViewById(R.id.toolbar_collect_button);
        WebView first = visit(activity, "https://first.test/", "First");
        star.performClick();

        // This stands for tapping a link on the first page; the visit after it reports the second
        // page loading in the same tab.
        shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "https://second.test/");
        visit(activity, "https://second.test/", "Second");
        // The first page is still collected, but the star is off for the new page, so its state
        // follows the URL now shown.
        assertFalse(star.isHovered());
        star.performClick();

        List<String> stored = new ArrayList<>();
        for (CollectionBean bean : CollectionBean.getCollectBeans()) {
            stored.add(bean.getTitle() + " " + bean.getCollectUrl());
        }
        // Newest first: the second page comes ahead of the first, and each is stored with the
        // title reported for it.
        assertEquals("[Second https://second.test/, First https://first.test/]", stored.toString());
    }
}
