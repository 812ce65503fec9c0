/*
 * Drives the bookmark manager and the forms it opens under Robolectric, one activity at a time.
 * Each test builds the parent activity, takes the intent it tried to start from its shadow, and
 * then builds that target activity from the same intent, because Robolectric records started
 * intents without launching them. Every test begins with a folder "A" under parent 1 and checks
 * its results through the shared DataController as well as the views. The helpers idle the main
 * looper after every start or click, so that toasts, dialogs and posted list updates exist before
 * anything is asserted.
 */
package com.galdalix.browser.bkhis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The bookmark manager and the forms it opens: add, edit, pick a folder, new folder, delete. */
@RunWith(RobolectricTestRunner.class)
public class ManageBookmarksActivityTest {

    private Application app;
    private DataController dc;
    /**
     * Id of folder "A". The duplicate and move tests use it as the target that is not the default
     * parent 1.
     */
    private long folderId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dc = DataController.getInstance();
        // Unlike the five-argument calls below, this one takes a trailing true and no URL, and the
        // folder picker later lists it and returns the name "A". So it is the folder every test
        // can move bookmarks into.
        folderId = dc.addBookmark(app, null, "A", null, null, 1, true).mId;
    }

    private static void idle() {
        // idleFor moves the clock forward 200 ms and runs tasks posted with delays inside that
        // window. A plain idle() would leave delayed posts waiting, so a later assertion could see
        // a stale screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so findViewById
        // works on the result straight away.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private ManageBookmarksActivity manager() {
        return start(ManageBookmarksActivity.class, new Intent(app, ManageBookmarksActivity.class));
    }

    private static void clickOk(Activity activity) {
        // All three forms in this file put their OK action on the title bar's right view, so one
        // helper serves the add, edit and new-folder forms.
        activity.findViewById(R.id.titlebar_right).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void clickRow(ListView list, int position) {
        // getView with a null convertView builds a real row, so the item-click listener gets a
        // view as it would from a real tap. The id argument is 0 because the listeners here go by
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void addABookmarkFromTheManager() {
        ManageBookmarksActivity manager = manager();
        manager.findViewById(R.id.addbookmark).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the form is built
        // from exactly what the manager sent.
        Intent form = shadowOf(manager).getNextStartedActivity();

        EditBookmarkActivity edit = start(EditBookmarkActivity.class, form);
        type(edit, R.id.url_title, "  T ");
        type(edit, R.id.compose_address, "page.test");
        clickOk(edit);

        BookmarkEntity saved = dc.getBookmarkByTitle(app, "T");
        assertNotNull(saved);
        assertEquals("http://page.test/", saved.mUrl);
        // The manager's add intent names no folder, so the bookmark lands in parent 1.
        assertEquals(1, saved.mParent);
        assertEquals(app.getString(R.string.bookmark_add_success), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void theFormRefusesEmptyFieldsAndOverwritesADuplicateUrlOnlyAfterConfirming() {
        // An existing bookmark "Old" in parent 1 has the URL the form will submit later, which
        // sets up the duplicate case.
        dc.addBookmark(app, "http://page.test/", "Old", null, 1);
        Intent intent = new Intent(app, EditBookmarkActivity.class)
                .putExtra("parent", folderId).putExtra("title", "").putExtra("url", "http://");
        EditBookmarkActivity edit = start(EditBookmarkActivity.class, intent);

        clickOk(edit);
        assertEquals(app.getString(R.string.bookmark_needs_title),
                ((EditText) edit.findViewById(R.id.url_title)).getError().toString());
        assertEquals(app.getString(R.string.bookmark_needs_url),
                ((EditText) edit.findViewById(R.id.compose_address)).getError().toString());
        // Refusal leaves the form open, so the user can correct the fields.
        assertTrue(!edit.isFinishing());

        type(edit, R.id.url_title, "New");
        type(edit, R.id.compose_address, "http://page.test/");
        clickOk(edit);
        // After the first OK with a duplicate URL the stored row is still "Old". The form only
        // asks, and the overwrite waits for the dialog.
        assertEquals("Old", dc.getBookmarkByUrl(app, "http://page.test/").mTitle);
        // Accepting the dialog writes the new title and the new parent into the row that already
        // has this URL.
        confirmLatestDialog();

        BookmarkEntity row = dc.getBookmarkByUrl(app, "http://page.test/");
        assertEquals("New", row.mTitle);
        assertEquals(folderId, row.mParent);
        // Folder A holds exactly one row, and parent 1 also holds one, which is folder A itself.
        // So the old row moved instead of being copied, and no second row was added.
        assertEquals(1, dc.getAllBookmarks(app, folderId).size());
        assertEquals(1, dc.getAllBookmarks(app, 1).size());
    }

    @Test
    public void editABookmarkAndMoveItToAFolderPickedFromTheTree() {
        long id = dc.addBookmark(app, "http://a.test/", "a", null, 1).mId;
        // Edit mode reads the bookmark's id from a Bundle under "bookmark", with "edit_bookmark"
        // set to true, and loads the stored title into the field.
        Bundle b = new Bundle();
        b.putLong("id", id);
        EditBookmarkActivity edit = start(EditBookmarkActivity.class, new Intent(app, EditBookmarkActivity.class)
                .putExtra("edit_bookmark", true).putExtra("bookmark", b));
        assertEquals("a", ((EditText) edit.findViewById(R.id.url_title)).getText().toString());
        type(edit, R.id.url_title, "T2");

        edit.findViewById(R.id.folder).performClick();
        // The picker is started for a result, so the chosen folder returns through the form's
        // onActivityResult and not through storage.
        Intent pickIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(BookmarkDirActivity.class.getName(), pickIntent.getComponent().getClassName());
        BookmarkDirActivity picker = start(BookmarkDirActivity.class, pickIntent);
        ListView folders = picker.findViewById(R.id.folderlist);
        // The picker lists two rows, and row 1 is folder A, as the result extras below show.
        assertEquals(2, folders.getAdapter().getCount());
        clickRow(folders, 1);
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(folderId, picked.getLongExtra("folderid", -1));
        assertEquals("A", picked.getStringExtra("foldername"));
        // A second picker built from a copy of the same intent tests the confirm button on its
        // own, because the first picker has already finished. Confirm returns 1, the bookmark's
        // current parent, since no row was tapped.
        BookmarkDirActivity confirmed = start(BookmarkDirActivity.class, new Intent(pickIntent));
        confirmed.findViewById(R.id.confirm).performClick();
        assertTrue(confirmed.isFinishing());
        assertEquals(1, shadowOf(confirmed).getResultIntent().getLongExtra("folderid", -1));

        // Robolectric does not pass results between activities that were built separately, so the
        // first picker's result is handed to the form here.
        shadowOf(edit).receiveResult(pickIntent, Activity.RESULT_OK, picked);
        // The folder button now shows the picked folder's name. This is the only visible sign that
        // the form kept the picked id.
        assertEquals("A", ((android.widget.Button) edit.findViewById(R.id.folder)).getText().toString());
        clickOk(edit);

        BookmarkEntity row = dc.getBookmarkById(app, id);
        assertEquals("T2", row.mTitle);
        assertEquals(folderId, row.mParent);
        // The URL is unchanged because only the title and the folder were edited.
        assertEquals("http://a.test/", row.mUrl);
    }

    @Test
    public void makeANewFolderFromTheManagerAndRefuseTheSameNameTwice() {
        ManageBookmarksActivity manager = manager();
        manager.findViewById(R.id.newfolder).performClick();
        // The same intent is reused for a second form later, so both forms start from identical
        // input.
        Intent folderForm = shadowOf(manager).getNextStartedActivity();

        SingleDirActivity form = start(SingleDirActivity.class, folderForm);
        EditText name = form.findViewById(R.id.book_input_folder_name);
        // Only the prefix of the suggested name is checked.
        assertTrue(name.getText().toString().startsWith(app.getString(R.string.new_directory)));
        name.setText("Work");
        clickOk(form);

        BookmarkEntity folder = dc.getBookmarkByTitle(app, "Work");
        assertTrue(folder.mIsFolder);
        // The manager started at parent 1, so the new folder goes there.
        assertEquals(1, folder.mParent);
        ListView list = manager.findViewById(R.id.list);
        // Without being restarted, the manager now lists two rows: folder A and Work.
        assertEquals(2, list.getAdapter().getCount());

        SingleDirActivity again = start(SingleDirActivity.class, folderForm);
        ((EditText) again.findViewById(R.id.book_input_folder_name)).setText("Work");
        clickOk(again);
        // A second folder with an existing name is refused with a toast instead of being stored.
        assertEquals(app.getString(R.string.cannot_make_newfolder), ShadowToast.getTextOfLatestToast());
        // Parent 1 still has two sub-folders, A and Work, so no second Work was written.
        assertEquals(2, dc.getBookmarkSubFolders(app, 1).size());
    }

    @Test
    public void selectABookmarkAndDeleteIt() {
        dc.addBookmark(app, "http://b1.test/", "b1", null, 1);
        dc.addBookmark(app, "http://b2.test/", "b2", null, 1);
        ManageBookmarksActivity manager = manager();
        ListView list = manager.findViewById(R.id.list);
        // Three rows: folder A, b1 and b2.
        assertEquals(3, list.getAdapter().getCount());
        // The row is found by title because the test does not rely on the list's order.
        int row = position(list, "b1");

        // Calling the long-click listener directly, then tapping the same row, leaves b1 selected.
        // That selection is what enables the delete button.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        clickRow(list, row);
        assertTrue(manager.findViewById(R.id.delete).isEnabled());
        manager.findViewById(R.id.delete).performClick();
        // Delete asks first, and the row is removed only once the dialog is accepted.
        confirmLatestDialog();

        assertNull(dc.getBookmarkByUrl(app, "http://b1.test/"));
        assertNotNull(dc.getBookmarkByUrl(app, "http://b2.test/"));
        // The list itself drops to two rows without the manager being restarted.
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * Scans the adapter for the first row with this title. The AssertionError carries the title,
     * so a failure names the row that is missing.
     */
    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((BookmarkEntity) list.getAdapter().getItem(i)).mTitle)) {
                return i;
            }
        }
        throw new AssertionError(title);
    }
}
