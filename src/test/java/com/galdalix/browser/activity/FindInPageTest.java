/*
 * Checks find in page and volume-key paging on the main screen. WebView is replaced by a shadow
 * that records findAllAsync, findNext and pageDown calls as strings in a shared list. Each test
 * starts the screen, drives the UI or a key event, and compares the text form of the list with the
 * expected call order. setUp clears the list because it is static and outlives every test.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.view.scroller.PageScrollType;
import android.webkit.WebView;
import android.widget.EditText;

import com.solverio.search.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Moving through the page: find in page, and volume keys turning pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FindInPageTest.FindingWebView.class)
public class FindInPageTest {

    /** Records the page searches and page turns a real WebView would run. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instances itself. Entries are in call
         * order, which the assertions compare.
         */
        public static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void findAllAsync(String find) {
            calls.add("all:" + find);
        }

        @Implementation
        protected void findNext(boolean forward) {
            calls.add("next:" + forward);
        }

        @Implementation
        protected boolean pageDown(boolean bottom) {
            calls.add("pageDown:" + bottom);
            // Returns true as if the page had moved.
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        BrowserScreen.prepare();
        // Cleared after prepare and before any screen starts, so only this test's calls are
        // recorded.
        FindingWebView.calls.clear();
    }

    @Test
    public void typedWordsAreFoundAndTheArrowsStepThroughThem() {
        MainActivity activity = BrowserScreen.start("https://page.test/");
        // The search panel is opened on the activity directly. The expected list shows that the
        // text is searched once, then the down and up arrows call findNext with true and false.
        activity.showSearchPanel();
        ((EditText) activity.findViewById(R.id.main_search_box)).setText("foo");
        activity.findViewById(R.id.main_search_down).performClick();
        activity.findViewById(R.id.main_search_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[all:foo, next:true, next:false]", FindingWebView.calls.toString());
    }

    @Test
    public void volumeDownTurnsThePageWhenKeyTurningIsOn() {
        // Stored before the screen starts, so the setting is already in place when the screen is
        // created.
        BrowserSettings.getInstance().setTurnPageState(PageScrollType.PAGE_KEY);
        MainActivity activity = BrowserScreen.start("https://page.test/");

        // onKeyUp is called directly, and true means the key was consumed. pageDown(false) pages
        // down rather than jumping to the bottom.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals("[pageDown:false]", FindingWebView.calls.toString());
    }
}
