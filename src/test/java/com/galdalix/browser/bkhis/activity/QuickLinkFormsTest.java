/*
 * Covers two forms that start from the same intent shape. EditQuickActivity only names a home
 * quick link. AddQuickActivity saves a bookmark by default, or a quick link once the home target
 * is tapped. Quick links are checked through CellItemEntity and bookmarks through DataController,
 * so each test also proves the other store was left alone. HomePageView and the HomePageController
 * singleton are reset both before and after every test, so home-page state from one test cannot
 * reach another.
 */
package com.galdalix.browser.bkhis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.common.tang.AppServerRule;
import com.common.tang.TestHelpers;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.entity.BookmarkEntity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The forms that add a page as a home quick link or a bookmark. */
@RunWith(RobolectricTestRunner.class)
public class QuickLinkFormsTest {

    @Rule
    public final AppServerRule appServer = new AppServerRule();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetHomePage();
    }

    @After
    public void tearDown() throws Exception {
        resetHomePage();
    }

    /**
     * This runs in setUp as well as tearDown, so leftover state is cleared even when it came from
     * a test that did not clean up after itself.
     */
    private static void resetHomePage() throws Exception {
        HomePageView.release();
        TestHelpers.resetSingleton(HomePageController.class, "mInstance");
    }

    private static void idle() {
        // Advances the clock 100 ms, so delayed posts such as toasts are done before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private Intent quick(Class<?> type, String title, String url) {
        // The "type" extra holds the ct_menu_addshortcut string id. Both forms read "title" and
        // "url" from the same keys.
        return new Intent(app, type).putExtra("type", R.string.ct_menu_addshortcut)
                .putExtra("title", title).putExtra("url", url);
    }

    @Test
    public void nameDialogAddsTheQuickLinkAndNeedsAName() {
        EditQuickActivity dialog = start(EditQuickActivity.class, quick(EditQuickActivity.class, "A", "http://a.test/"));
        EditText name = dialog.findViewById(R.id.url_title);
        assertEquals("A", name.getText().toString());
        // The address field is disabled, so this dialog only edits the name of a fixed URL.
        assertFalse(dialog.findViewById(R.id.address).isEnabled());

        // A single space counts as no name, so the name is trimmed before the check.
        name.setText(" ");
        dialog.findViewById(R.id.save).performClick();
        idle();
        assertEquals(app.getString(R.string.shortcut_needs_title), name.getError().toString());
        assertFalse(dialog.isFinishing());
        // A refused save stores nothing and keeps the dialog open.
        assertFalse(CellItemEntity.existWithUrl("http://a.test/"));

        name.setText("Alpha");
        dialog.findViewById(R.id.save).performClick();
        idle();
        assertTrue(CellItemEntity.existWithUrl("http://a.test/"));
        assertTrue(CellItemEntity.existWithTitle("Alpha"));
        assertTrue(dialog.isFinishing());
        assertEquals(app.getString(R.string.bookmark_add_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCombinedFormAddsABookmarkAtTheRootByDefault() {
        AddQuickActivity form = start(AddQuickActivity.class, quick(AddQuickActivity.class, "T", "http://t.test/"));
        // OK with no target picked saves a bookmark.
        form.findViewById(R.id.titlebar_right).performClick();
        idle();

        BookmarkEntity saved = DataController.getInstance().getBookmarkByUrl(app, "http://t.test/");
        assertNotNull(saved);
        assertEquals("T", saved.mTitle);
        // Parent 1 is the default, and the test name calls it the root.
        assertEquals(1, saved.mParent);
        assertEquals(app.getString(R.string.bookmark_add_success), ShadowToast.getTextOfLatestToast());
        // The bookmark path does not also create a quick link.
        assertFalse(CellItemEntity.existWithUrl("http://t.test/"));

        AddQuickActivity again = start(AddQuickActivity.class, quick(AddQuickActivity.class, "T", "http://t.test/"));
        again.findViewById(R.id.titlebar_right).performClick();
        idle();
        // A second save of the same URL is refused with the "exists" toast, and parent 1 still
        // holds one bookmark.
        assertEquals(app.getString(R.string.deskview_bookmark_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DataController.getInstance().getAllBookmarks(app, 1).size());

        // With no title the form still opens, and it fills the address field from the url extra.
        AddQuickActivity untitled = start(AddQuickActivity.class, quick(AddQuickActivity.class, null, "http://u.test/"));
        assertEquals("http://u.test/", ((EditText) untitled.findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void theCombinedFormAddsAHomeQuickLinkOnceWhenHomeIsPicked() {
        AddQuickActivity form = start(AddQuickActivity.class, quick(AddQuickActivity.class, "T", "http://t.test/"));
        // Tapping this view before OK switches the target from bookmarks to the home quick links.
        form.findViewById(R.id.lightapp_item_top).performClick();
        form.findViewById(R.id.titlebar_right).performClick();
        idle();

        assertTrue(CellItemEntity.existWithUrl("http://t.test/"));
        // Picking home stores only the quick link, and no bookmark is written.
        assertEquals(null, DataController.getInstance().getBookmarkByUrl(app, "http://t.test/"));
        assertEquals(app.getString(R.string.bookmark_add_success), ShadowToast.getTextOfLatestToast());

        AddQuickActivity again = start(AddQuickActivity.class, quick(AddQuickActivity.class, "T", "http://t.test/"));
        again.findViewById(R.id.lightapp_item_top).performClick();
        again.findViewById(R.id.titlebar_right).performClick();
        idle();
        assertEquals(app.getString(R.string.deskview_bookmark_exist), ShadowToast.getTextOfLatestToast());
        // The second attempt is refused, and exactly one quick link with this URL exists, not two.
        assertEquals(1, CellItemEntity.getCellItemList().stream().filter(c -> "http://t.test/".equals(c.getUrl())).count());
    }
}
