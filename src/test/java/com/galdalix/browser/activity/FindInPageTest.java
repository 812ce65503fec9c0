package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

/** Find in page: the search panel's words go to the page, the arrows step through the matches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWebIconDatabase.class, FindInPageTest.FindingWebView.class})
public class FindInPageTest {

    /** Records the page searches a real WebView would run. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void findAllAsync(String find) {
            calls.add("all:" + find);
        }

        @Implementation
        protected void findNext(boolean forward) {
            calls.add("next:" + forward);
        }
    }

    @Before
    public void setUp() throws Exception {
        BrowserScreen.prepare();
        FindingWebView.calls.clear();
    }

    @Test
    public void typedWordsAreFoundAndTheArrowsStepThroughThem() {
        MainActivity activity = BrowserScreen.start("https://example.com/");
        activity.showSearchPanel();
        ((EditText) activity.findViewById(R.id.main_search_box)).setText("foo");
        activity.findViewById(R.id.main_search_down).performClick();
        activity.findViewById(R.id.main_search_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[all:foo, next:true, next:false]", FindingWebView.calls.toString());
    }
}
