/*
 * Tests BHActivity's bookmark and history tabs against the real DataController store. setUp makes
 * async tasks run inline and seeds a folder A that holds one bookmark x. start() builds the
 * activity and advances the looper two seconds so the lists are filled. The bookmark tests open
 * the folder, open or delete its bookmark through the long-press menu, delete nested folders, and
 * reach the bookmark manager and the shortcut editor. The last test switches to the history tab
 * and clears it only after a confirmation.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.common.tang.TestHelpers.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galdalix.browser.bkhis.activity.EditQuickActivity;
import com.galdalix.browser.bkhis.activity.ManageBookmarksActivity;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.solverio.search.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;

/** The tabbed Bookmarks | History screen. */
@RunWith(RobolectricTestRunner.class)
public class BHActivityTest {

    private Application app;
    private long folderId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Running AsyncTask work on the calling thread makes database loads finish within the
        // click or idle, so assertions see their results without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DataController dc = DataController.getInstance();
        // The id of the returned folder entity is kept as folderId; the bookmark below and the
        // nested folders in a later test are placed under it.
        folderId = dc.addBookmark(app, null, "A", null, null, 1, true).mId;
        dc.addBookmark(app, "http://a.test/", "x", null, folderId);
    }

    private BHActivity start() {
        BHActivity activity = Robolectric.buildActivity(BHActivity.class).setup().get();
        // Two seconds of virtual time lets delayed posts run before the lists are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Builds a fresh row from the adapter instead of reading an on-screen child, so it works even
     * before the list has been laid out.
     */
    private static String title(ListView list, int row) {
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(R.id.title)).getText().toString();
    }

    private static void click(ListView list, int row) {
        // Passing an adapter-made view with its position and id fires the same item listener a tap
        // would; idling then applies the list change.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openAFolderThenABookmarkOpensItInTheCurrentTab() {
        BHActivity activity = start();
        ListView list = activity.findViewById(R.id.scroll);
        // At the top level only folder A is listed; its bookmark appears once the folder is
        // opened.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("A", title(list, 0));

        click(list, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("x", title(list, 0));
        // folderbtn becomes visible only while a folder is open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.folderbtn).getVisibility());

        click(list, 0);
        // Opening a bookmark is sent as a broadcast rather than an activity start. The most recent
        // broadcast must carry the url, and the screen finishes afterwards.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent open = sent.get(sent.size() - 1);
        assertEquals("openincurrenttab", open.getAction());
        assertEquals("http://a.test/", open.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressDeleteRemovesTheBookmarkAfterConfirming() {
        BHActivity activity = start();
        ListView list = activity.findViewById(R.id.scroll);
        click(list, 0);

        // The menu item is chosen by its string resource. The bookmark is removed only after the
        // positive dialog button is pressed.
        BrowserScreen.pickFromLongPressMenu(list, 0, R.string.ct_menu_remove_bookmark);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(DataController.getInstance().getBookmarkByUrl(app, "http://a.test/"));
        // The open folder's only bookmark is gone, so the list refreshes to empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void deletingAFolderAlsoDeletesWhatItsNestedFoldersHold() {
        DataController dc = DataController.getInstance();
        // Builds A > B > C > y, so deleting A has to reach two folder levels below the one
        // clicked.
        long sub = dc.addBookmark(app, null, "B", null, null, folderId, true).mId;
        long subSub = dc.addBookmark(app, null, "C", null, null, sub, true).mId;
        dc.addBookmark(app, "http://deep.test/", "y", null, subSub);
        BHActivity activity = start();
        ListView list = activity.findViewById(R.id.scroll);

        BrowserScreen.pickFromLongPressMenu(list, 0, R.string.ct_menu_delete_root_folder);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The test waits for folder A itself to disappear before checking that the deepest
        // bookmark and A's own bookmark are gone as well.
        waitFor(() -> dc.getBookmarkById(app, folderId) == null);
        assertNull(dc.getBookmarkByUrl(app, "http://deep.test/"));
        assertNull(dc.getBookmarkByUrl(app, "http://a.test/"));
    }

    @Test
    public void manageOpensTheManagerAtTheFolderShownAndAddShortcutOpensTheNameDialog() {
        BHActivity activity = start();
        ListView list = activity.findViewById(R.id.scroll);
        click(list, 0);

        activity.findViewById(R.id.managebookmark).performClick();
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManageBookmarksActivity.class.getName(), manage.getComponent().getClassName());
        // The manager is built from the started intent and lists only x, which shows that it
        // opened at the folder that was being shown.
        ManageBookmarksActivity manager = Robolectric.buildActivity(ManageBookmarksActivity.class, manage).setup().get();
        ListView managed = manager.findViewById(R.id.list);
        assertEquals(1, managed.getAdapter().getCount());
        assertEquals("x", ((BookmarkEntity) managed.getAdapter().getItem(0)).mTitle);

        // Add-shortcut hands the bookmark's url and title to EditQuickActivity.
        BrowserScreen.pickFromLongPressMenu(list, 0, R.string.ct_menu_addshortcut);
        Intent quick = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditQuickActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals("http://a.test/", quick.getStringExtra("url"));
        assertEquals("x", quick.getStringExtra("title"));
    }

    @Test
    public void theHistoryTabClearsAllOnlyAfterConfirming() {
        DataController.getInstance().addHistory(app, "http://h.test/", "H", null);
        BHActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        activity.findViewById(R.id.bh_history_icon).performClick();
        // After switching tabs the looper is again advanced two seconds so that the pager, title
        // and clear button settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(app.getString(R.string.tab_history),
                ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
        View clear = activity.findViewById(R.id.clearHistory);
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button is pressed first, and the single history entry must survive it; only
        // a second try ending with the positive button empties the history.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, DataController.getInstance().getAllHistory(app).size());
        clear.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataController.getInstance().getAllHistory(app).isEmpty());
    }
}
