/*
 * Tests the screen that adds home cells from the server's menu list. It starts the activity with
 * hideNav and checks that the menu request reached the server. Then it lays out the one-row list
 * and taps the row twice. Each tap flips whether the entry's URL is stored as a home cell, and
 * shows a toast with the entry's title and the added or cancelled text. The home controller
 * singleton and the shared home view are reset around each test because both outlive it.
 */
package com.galdalix.browser.view.hmpage.my.addhomecell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.tang.AppServerRule;
import com.common.tang.TestHelpers;
import com.common.tang.ShownToast;
import com.galdalix.browser.db.orm.entity.CellItemEntity;
import com.galdalix.browser.view.hmpage.HomePageView;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.solverio.search.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomePageAddexActivityTest {

    @Rule
    public final AppServerRule server = AppServerRule.withTrampoline();

    @Before
    public void setUp() throws Exception {
        // The reset comes first, so nothing left by an earlier test can read the first-run flag
        // before it is set.
        resetHomePage();
        // Not the first run: the home page doesn't take the server's default cells on opening.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("INSERT_CELL_TO_DB", true).commit();
    }

    @After
    public void tearDown() throws Exception {
        resetHomePage();
    }

    @Test
    public void tappingAServerEntryAddsItAsAHomeCellAndTappingAgainRemovesIt() {
        HomePageAddexActivity activity = Robolectric.buildActivity(HomePageAddexActivity.class,
                new Intent().putExtra("hideNav", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The trailing space ends the path, so a longer path starting the same way would not
        // match.
        assertTrue(server.received().toString().contains("/commonconfig/menu/list "));

        RecyclerView list = activity.findViewById(R.id.hp_cell_add_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The test lays out the list by hand because row views exist only after measure and
        // layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 2000);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("百科", ((TextView) row.findViewById(R.id.hp_add_cell_item_title)).getText().toString());

        row.performClick();
        // There is no idle between the click and the check, so the store and the toast happen
        // within the click itself.
        assertTrue(CellItemEntity.existWithUrl("http://127.0.0.1/wiki"));
        assertEquals("\"百科\"已添加", ShownToast.text());

        // The same row is tapped again; this time the URL is already stored, so it is removed.
        row.performClick();
        assertFalse(CellItemEntity.existWithUrl("http://127.0.0.1/wiki"));
        assertEquals("\"百科\"已取消", ShownToast.text());
    }

    /** The controller and the shared home view live on from test to test. */
    private static void resetHomePage() throws Exception {
        HomePageView.release();
        TestHelpers.resetSingleton(HomePageController.class, "mInstance");
    }
}
