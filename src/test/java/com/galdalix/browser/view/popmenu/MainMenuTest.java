/*
 * Opens the bottom bar's main menu on a loaded page and checks what each item does. choose taps
 * the menu button and then the item, idling after both so the menu is shown and the item's work
 * has run. Screens an item starts are taken from the activity's queue of started intents. Most are
 * checked by class alone, and the bookmark test builds them to follow the flow further. Settings
 * changed by items are read back through BrowserSettings, the PreferenceManager and NightManager.
 */
package com.galdalix.browser.view.popmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.common.tang.ShownToast;
import com.galdalix.browser.activity.BHActivity;
import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.CollectActivity;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.PreferenceManager;
import com.galdalix.browser.activity.setting.SettingActivity;
import com.galdalix.browser.bkhis.activity.AddQuickActivity;
import com.galdalix.browser.bkhis.activity.HistoryActivity;
import com.galdalix.browser.bkhis.activity.ManageBookmarksActivity;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.galdalix.browser.night.NightManager;
import com.sellevio.ui.DownloadListActivity;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main menu opened from the bottom bar on a loaded page. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        BrowserScreen.prepare();
        activity = BrowserScreen.start("https://page.test/");
        WebView page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        // Reporting the page as finished makes it a loaded page, so share, refresh and copy link
        // act on it. On the home page they only show a toast.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The skin and an overridden AsyncTask executor are global, so both are undone after each
        // test.
        SkinManager.getInstance().removeAnySkin();
        ShadowPausedAsyncTask.reset();
    }

    private void choose(int item) {
        activity.findViewById(R.id.toolbar_settings_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next start
        // in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void collectHistoryDownloadsAndSettingsEachStartTheirScreen() {
        choose(R.id.menu_collect);
        assertEquals(CollectActivity.class.getName(), started().getComponent().getClassName());
        choose(R.id.menu_history_list);
        assertEquals(HistoryActivity.class.getName(), started().getComponent().getClassName());
        choose(R.id.menu_dowload_manager1);
        assertEquals(DownloadListActivity.class.getName(), started().getComponent().getClassName());
        choose(R.id.menu_settings1);
        Intent settings = started();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is started with ACTION_VIEW as well as its class.
        assertEquals(Intent.ACTION_VIEW, settings.getAction());
    }

    @Test
    public void addBookmarkSavesThisPageAndTheBookmarksScreenListsManagesAndOpensIt() {
        choose(R.id.menu_add_bookmark);
        Intent form = started();
        assertEquals(AddQuickActivity.class.getName(), form.getComponent().getClassName());
        // The form is built from the started intent, and its title bar's right button saves the
        // bookmark.
        Robolectric.buildActivity(AddQuickActivity.class, form).setup().get()
                .findViewById(R.id.titlebar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The URL is read from the tab rather than written out, so the later checks compare
        // against whatever address the tab holds.
        String url = activity.getModel().getCurrentDesk().getUrl();
        choose(R.id.menu_bookmark_list);
        Intent bh = started();
        assertEquals(BHActivity.class.getName(), bh.getComponent().getClassName());
        // AsyncTask work now runs inline, so the bookmark screen's loading completes within the
        // idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BHActivity bookmarks = Robolectric.buildActivity(BHActivity.class, bh).setup().get();
        // Two seconds of looper time lets delayed posts on the bookmark screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        bookmarks.findViewById(R.id.managebookmark).performClick();
        ManageBookmarksActivity list = Robolectric.buildActivity(ManageBookmarksActivity.class,
                shadowOf(bookmarks).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView rows = list.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(url, ((BookmarkEntity) rows.getAdapter().getItem(0)).mUrl);

        // Long-pressing row 0 and picking open in new desk adds a second tab, which becomes
        // current and shows the bookmark.
        BrowserScreen.pickFromLongPressMenu(bookmarks.findViewById(R.id.scroll), 0, R.string.ct_menu_open_in_new_desk);
        assertEquals(2, activity.getModel().getCount());
        assertEquals(url, activity.getModel().getCurrentDesk().getUrl());
    }

    @Test
    public void incognitoTurnsOnThenOff() {
        choose(R.id.menu_no_history1);
        assertTrue(BrowserSettings.getInstance().getIncognitoMode());
        // The first choice turns incognito on with its toast; the same choice again turns it off.
        assertEquals(activity.getString(R.string.incognito_mode_open_toast), ShadowToast.getTextOfLatestToast());

        choose(R.id.menu_no_history1);
        assertEquals(false, BrowserSettings.getInstance().getIncognitoMode());
        assertEquals(activity.getString(R.string.incognito_mode_close_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noImageModeTurnsOnThenOff() {
        choose(R.id.menu_no_pic);
        // The no-image index is 1 while the mode is on and 0 once it is off.
        assertEquals(1, new PreferenceManager(activity).getNoImageModeIndex());
        assertEquals(activity.getString(R.string.toast_no_imgmode_opened), ShadowToast.getTextOfLatestToast());

        choose(R.id.menu_no_pic);
        assertEquals(0, new PreferenceManager(activity).getNoImageModeIndex());
        assertEquals(activity.getString(R.string.toast_no_imgmode_closed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nightModeDarkensThePageThenRestoresIt() {
        // Night mode's background work runs inline, so the page is changed before choose returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        WebView page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        choose(R.id.menu_night_mode_page1);
        assertTrue(NightManager.isNight());
        // Darkening works by loading script into the page: turning it on loads code that adds a
        // style element, and turning it off loads code that calls removeChild.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("createElement('style')"));

        choose(R.id.menu_night_mode_page1);
        assertEquals(false, NightManager.isNight());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("removeChild"));
    }

    @Test
    public void aPageOpenedWhileNightModeIsOnIsDarkened() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        choose(R.id.menu_night_mode_page1);
        WebView page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        // Following the link and reading the tab's view again gives a different WebView. Night
        // mode is applied to that new view when it finishes loading.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://night.test/");
        WebView next = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        shadowOf(next).getWebViewClient().onPageStarted(next, "https://night.test/", null);
        shadowOf(next).getWebViewClient().onPageFinished(next, "https://night.test/");
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(page, next);
        assertTrue(shadowOf(next).getLastLoadedUrl().contains("createElement('style')"));
    }

    @Test
    public void shareSendsThePageLinkThroughTheChooser() {
        choose(R.id.menu_share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT. The text only has to start
        // with the URL, so more text may follow it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://page.test/"));
    }

    @Test
    public void copyLinkPutsThePageAddressOnTheClipboard() {
        choose(R.id.menu_copy_page_url1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://page.test/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void refreshReloadsThePage() {
        WebView page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        choose(R.id.menu_refresh);
        // The page is reloaded once rather than loaded again from its URL.
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void onTheHomePageShareRefreshAndCopyLinkOnlySayTheyAreUnsupported() {
        activity.findViewById(R.id.toolbar_home_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getModel().getCurrentDesk().isHomePage());
        // Here the menu is opened through but3 rather than through choose.
        activity.findViewById(R.id.but3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.menu_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该页面不支持分享！", ShownToast.text());
        activity.findViewById(R.id.menu_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该页面不支持刷新！", ShownToast.text());
        activity.findViewById(R.id.menu_copy_page_url1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该页面不支持复制链接！", ShownToast.text());
        // No intent was started, so on the home page these items only show their toasts.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
