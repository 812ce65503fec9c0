/*
 * Tests the context menu that the current page opens. Each test sets a hit-test result on the
 * page's WebView shadow, opens the menu, finds the item with the given menu id, clicks it, and
 * checks the effect on the clipboard, the tabs, the broadcasts or the info dialog. Starting on
 * page.test while the link points to l.test lets the assertions tell the page's address from the
 * link's. LinkTextWebView answers href requests with a title for the items that use the link's
 * text.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ListPopupWindow;

import com.galdalix.browser.view.ctmenu.PopMenuWindowAdapter;
import com.solverio.search.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowWebView;

/** A long press on a link in the page opens the browser's context menu. */
@RunWith(RobolectricTestRunner.class)
public class PageContextMenuTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        BrowserScreen.prepare();
        activity = BrowserScreen.start("https://page.test/");
    }

    /** Long-presses a link in the current page and picks the menu item. */
    private void longPressLinkAndChoose(int itemId) {
        longPressAndChoose(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://l.test/", itemId);
    }

    private void longPressAndChoose(int hitType, String hitUrl, int itemId) {
        // The current desk's view must be a WebView, or the cast fails.
        WebView page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        // Sets what the page reports as pressed before the menu is opened.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(hitType, hitUrl));
        // What a long press ends in; WebView's own long-press handling needs a web engine.
        page.showContextMenu();
        shadowOf(Looper.getMainLooper()).idle();

        // The newest ListPopupWindow is taken as the menu just opened. A null fails here rather
        // than inside the loop.
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertNotNull(popup);
        ListView list = popup.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by menu item id, not by title as in pickFromLongPressMenu. The
            // click passes no view and uses the position as the id.
            if (((PopMenuWindowAdapter.PopMenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item in the popup has the requested id.
        throw new AssertionError("no such item in the link menu");
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() {
        longPressLinkAndChoose(R.id.curpage_copylink_context_menu_id);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://l.test/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Answers as the WebView does for a long-pressed link: its text comes as the title. */
    @Implements(WebView.class)
    public static class LinkTextWebView extends ShadowWebView {
        @Implementation
        protected void requestFocusNodeHref(Message hrefMsg) {
            // Puts the title into the request's data and sends it to its target handler, which
            // runs when the looper is idled after the click.
            hrefMsg.getData().putString("title", "Kite shop");
            hrefMsg.sendToTarget();
        }
    }

    @Test
    @Config(shadows = LinkTextWebView.class)
    public void copyLinkTextAndShareLinkUseTheLinksText() {
        // The expected clipboard text is the title the shadow supplies, not the link's address.
        longPressLinkAndChoose(R.id.free_copy_context_menu_id);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Kite shop", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPressLinkAndChoose(R.id.share_link_address_context_menu_id);
        // The started activity wraps the send intent in EXTRA_INTENT. Its text must contain the
        // title followed by " , ".
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Kite shop , "));
    }

    @Test
    public void openInNewTabOpensTheLinkInASecondTab() {
        longPressLinkAndChoose(R.id.open_in_new_top_desk_context_menu_id);

        // A new top tab becomes the current one, so the current address is the link's.
        assertEquals(2, activity.getModel().getCount());
        assertEquals("http://l.test/", activity.getModel().getCurrentDesk().getUrl());
    }

    @Test
    public void openInBackgroundAddsATabBehindTheCurrentPage() {
        longPressLinkAndChoose(R.id.open_in_new_desk_context_menu_id);

        assertEquals(2, activity.getModel().getCount());
        // A background tab leaves the page current and puts the link at index 1.
        assertEquals("https://page.test/", activity.getModel().getCurrentDesk().getUrl());
        assertEquals("http://l.test/", activity.getModel().getDesk(1).getUrl());
    }

    @Test
    public void addToHomeScreenAsksTheLauncherForAShortcutToTheLink() {
        longPressLinkAndChoose(R.id.curpage_add_to_desktop_context_menu_id);

        Intent shortcut = null;
        // The last INSTALL_SHORTCUT broadcast is kept. Its shortcut intent must open the link's
        // address.
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent;
            }
        }
        assertNotNull(shortcut);
        Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("http://l.test/", open.getDataString());
    }

    @Test
    public void pageInfoShowsThePageAddress() {
        // An UNKNOWN_TYPE hit with no URL still offers page_info, which shows the page's own
        // address.
        longPressAndChoose(WebView.HitTestResult.UNKNOWN_TYPE, null, R.id.page_info_id);

        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("https://page.test/", ((TextView) info.findViewById(R.id.address)).getText().toString());
    }
}
