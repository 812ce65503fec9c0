/*
 * Checks that each bottom-bar button leaves exactly one visible page in the main container. setUp
 * resets the shared singletons and opens a link before every test, so each test starts from the
 * same screen. shown clicks a button, drains the main looper and collects the simple class names
 * of the visible fragments in fl_container.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.common.tang.fragment.KsVideoFragment;
import com.common.tang.fragment.PrivateSpaceFragment;
import com.galdalix.browser.fragment.BrowserFragment;
import com.solverio.search.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bottom tab bar switches between the video, browser and private space pages. */
@RunWith(RobolectricTestRunner.class)
public class BottomTabsTest {

    /**
     * Recreated in setUp for each test, so tab state never carries over from one test to the next.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        BrowserScreen.prepare();
        activity = BrowserScreen.start("https://page.test/");
    }

    /** The simple names of the pages shown, in the order they were added. */
    private List<String> shown(int tab) {
        activity.findViewById(tab).performClick();
        // The fragment show and hide transactions run on the main looper, so without idling the
        // list would still show the previous tab.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments that are hidden or that sit in other containers are skipped, so a one-name
            // result means the tab's page is shown alone.
            if (fragment.getId() == R.id.fl_container && !fragment.isHidden()) {
                names.add(fragment.getClass().getSimpleName());
            }
        }
        return names;
    }

    @Test
    public void eachTabShowsItsOwnPageAlone() {
        assertEquals(listOf(PrivateSpaceFragment.class.getSimpleName()), shown(R.id.but4));
        assertEquals(listOf(KsVideoFragment.class.getSimpleName()), shown(R.id.but1));
        assertEquals(listOf(BrowserFragment.class.getSimpleName()), shown(R.id.but5));
        // but5 and but2 both expect a BrowserFragment, and only the class name is compared, not
        // which instance is shown.
        assertEquals(listOf(BrowserFragment.class.getSimpleName()), shown(R.id.but2));
    }

    private static List<String> listOf(String name) {
        List<String> list = new ArrayList<>();
        list.add(name);
        return list;
    }
}
