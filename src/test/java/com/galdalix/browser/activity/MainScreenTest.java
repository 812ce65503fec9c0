/*
 * Covers how the main screen handles incoming intents and tabs. A VIEW link makes a single tab at
 * that address, and a web search delivered as a new intent starts exactly one activity with the
 * query in its address. Back on the home page warns before leaving, and the tab panel adds and
 * closes tabs. setUp calls only bindServices, so the cached component instances and the settings
 * singleton are not reset here.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.tang.ShownToast;
import com.solverio.search.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The browser's main screen: it starts, opens links and searches from other apps, and keeps its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        BrowserScreen.bindServices();
    }

    @Test
    public void aLinkFromAnotherAppOpensInATab() {
        MainActivity activity = BrowserScreen.start("https://page.test/");

        // The model holds the open desks. A link intent gives one desk whose url is the link.
        assertNotNull(activity.getModel());
        assertEquals(1, activity.getModel().getCount());
        assertEquals("https://page.test/", activity.getModel().getCurrentDesk().getUrl());
    }

    /** Builds the screen itself: the second intent comes through its controller. */
    @Test
    public void aWebSearchFromAnotherAppRunsOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://start.test/"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // newIntent delivers the search to the activity that is already running, as a second
        // intent from another app would arrive.
        controller.newIntent(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "kites"));
        shadowOf(Looper.getMainLooper()).idle();

        // The query is appended after wd= in the search address. The second read returning null
        // shows that the search started one activity, not two.
        assertEquals("https://www.baidu.com/s?wd=kites", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void backOnTheHomePageKeepsThePagesUntilASecondBackLeaves() {
        // An ACTION_MAIN intent carries no address, and the next assertion expects it to open on
        // the home page.
        MainActivity activity = BrowserScreen.start(new Intent(Intent.ACTION_MAIN));
        assertTrue(activity.getModel().getCurrentDesk().isHomePage());
        // Fragment count before back, compared after the first back to show that no page was
        // removed.
        int pages = activity.getSupportFragmentManager().getFragments().size();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再点一次退出", ShownToast.text());
        assertEquals(pages, activity.getSupportFragmentManager().getFragments().size());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The second back, with no idle in between, finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newTabFromTheTabPanelThenCloseIt() {
        MainActivity activity = BrowserScreen.start("https://page.test/");

        // switcher opens the tab panel, whose visibility is read from the container two levels
        // above pop_desks_list.
        activity.findViewById(R.id.switcher).performClick();
        View panel = activity.findViewById(R.id.pop_desks_list);
        assertEquals(View.VISIBLE, ((View) panel.getParent().getParent()).getVisibility());
        activity.findViewById(R.id.desk_new).performClick();
        // Advances the clock by one second, so posts delayed within that time run as well as those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertEquals(2, activity.getModel().getCount());
        assertEquals("2", ((TextView) activity.findViewById(R.id.desk_switcher_label)).getText().toString());

        activity.findViewById(R.id.switcher).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = activity.findViewById(R.id.linear_layout);
        assertEquals(2, rows.getChildCount());
        // Closing the second row removes the new tab and leaves the first tab current.
        rows.getChildAt(1).findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.getModel().getCount());
        assertEquals("https://page.test/", activity.getModel().getCurrentDesk().getUrl());
    }
}
