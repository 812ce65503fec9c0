/*
 * Seeds two history entries, B then A, before each test and opens the history screen. Its list is
 * read through the plain ListView wrapped inside the sticky-header view. AsyncTask work runs
 * inline, and at start the main looper is advanced two seconds, so loading posted within that time
 * has run. Rows are built straight from the adapter and clicked with performItemClick, with no
 * layout pass. The tests cover opening an entry, deleting one through the long-press menu,
 * clearing all, starring, and adding a shortcut.
 */
package com.galdalix.browser.bkhis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.solverio.search.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The history screen opened from the menu: a day-grouped list to open, delete, clear or star. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // B is added before A. Since A ends up at position 0 and B at position 1, the list puts
        // the newest entry first.
        DataController.getInstance().addHistory(app, "http://b.test/", "B", null);
        DataController.getInstance().addHistory(app, "http://a.test/", "A", null);
    }

    private HistoryActivity start() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Advances the clock two seconds and runs every task due by then, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static ListView list(HistoryActivity activity) {
        // Adapter access and item clicks go through the inner ListView, not the sticky wrapper.
        return ((StickyListHeadersListView) activity.findViewById(R.id.his_list)).getWrappedList();
    }

    private static View row(ListView list, int position) {
        // Each call builds a fresh row view, with no view to reuse, so a row taken once keeps its
        // own child views.
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(ListView list, int position) {
        // Passing the row, its position and its adapter id stands in for a real tap.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void todaysPagesAreListedAndATapOpensOneInTheCurrentTab() {
        HistoryActivity activity = start();
        ListView list = list(activity);
        assertEquals(2, list.getAdapter().getCount());
        StickyListHeadersListView sticky = activity.findViewById(R.id.his_list);
        // Both entries were just added, so the header at position 0 is today's group.
        View header = sticky.getAdapter().getHeaderView(0, null, sticky);
        assertEquals(app.getString(R.string.history_group_today),
                ((TextView) header.findViewById(R.id.history_group_listitem)).getText().toString());

        click(list, 0);
        // The tap is reported as a broadcast. The last one sent is read, in case earlier ones were
        // sent during start-up.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent open = sent.get(sent.size() - 1);
        assertEquals("openincurrenttab", open.getAction());
        assertEquals("http://a.test/", open.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeOneFromTheMenuThenClearAll() {
        HistoryActivity activity = start();
        ListView list = list(activity);

        // Removes the entry at position 0 (A) through the long-press menu. The store and the
        // adapter both drop to one entry.
        BrowserScreen.pickFromLongPressMenu(list, 0, R.string.ct_menu_remove_item);
        assertEquals(1, DataController.getInstance().getAllHistory(app).size());
        assertEquals(1, list.getAdapter().getCount());

        activity.findViewById(R.id.clearHistory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataController.getInstance().getAllHistory(app).isEmpty());
        // Once history is empty, the empty layout shows with the empty-history text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_empty_layout).getVisibility());
        assertEquals(app.getString(R.string.empty_history),
                ((TextView) activity.findViewById(R.id.history_empty_text)).getText().toString());
    }

    @Test
    public void theStarBookmarksThePageAtTheRootAndUnstarsIt() {
        HistoryActivity activity = start();
        ListView list = list(activity);
        View row = row(list, 0);
        row.findViewById(R.id.addtobookmark).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BookmarkEntity bookmark = DataController.getInstance().getBookmarkByUrl(app, "http://a.test/");
        assertNotNull(bookmark);
        assertEquals("A", bookmark.mTitle);
        // A star files the bookmark under parent 1 with the entry's own title.
        assertEquals(1, bookmark.mParent);

        // A second press on the same row view removes the bookmark again, and the removal is seen
        // without idling the looper.
        row.findViewById(R.id.addtobookmark).performClick();
        assertEquals(null, DataController.getInstance().getBookmarkByUrl(app, "http://a.test/"));
    }

    @Test
    public void addShortcutFromTheMenuOpensTheQuickLinkForm() {
        HistoryActivity activity = start();
        // Position 1 is B, the older entry, so the form receives its URL and title as extras.
        BrowserScreen.pickFromLongPressMenu(list(activity), 1, R.string.ct_menu_addshortcut);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditQuickActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://b.test/", next.getStringExtra("url"));
        assertEquals("B", next.getStringExtra("title"));
    }
}
