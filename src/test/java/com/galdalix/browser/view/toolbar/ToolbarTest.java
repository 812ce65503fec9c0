/*
 * Drives the browser's MainActivity through Robolectric as a user would: it types into the address
 * bar and presses Enter, clicks toolbar buttons, long-presses, and feeds back a scan result, then
 * checks the current tab's URL, loading state, search history and bars. Every test starts a screen
 * at a page with BrowserScreen.start, after setUp has called BrowserScreen.prepare. The helpers
 * type, click and finishLoading each end by idling the main looper, so work the app posted has run
 * before the next assertion. Tests that navigate twice call finishLoading after each load, so each
 * page is reported as finished before the next step.
 */
package com.galdalix.browser.view.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import android.content.ClipData;
import android.content.Intent;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.common.tang.AppServerRule;
import com.common.tang.TestHelpers;
import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.PreferenceManager;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.view.hmpage.my.addhomecell.BrowserListBean;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import com.galdalix.browser.activity.MainActivity;
import com.solverio.search.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The browser's toolbar: typing an address or words in it, back and forward. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any BrowserScreen.start call.
        BrowserScreen.prepare();
    }

    private static void type(MainActivity activity, String text) {
        EditText bar = activity.findViewById(R.id.url_bar);
        // The bar is focused first, as a tap would leave it, before its text is replaced and Enter
        // is sent.
        bar.requestFocus();
        bar.setText(text);
        // A full press of Enter, down then up, submits the bar's text, which either opens it as an
        // address or searches for it.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Running the looper's pending work lets the submission reach the tab, so callers can
        // assert on the URL straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(MainActivity activity, int id) {
        // performClick runs the listener at once; the idle then runs anything the listener posted.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's WebView reports its load finished, as a real one would. */
    private static WebView finishLoading(MainActivity activity) {
        // The current desk's view is cast to WebView, so this helper only works while the tab
        // shows a web page, not the home page.
        WebView page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        // The shadow hands back the WebViewClient the app installed, and onPageFinished is called
        // on it with the page's own URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aTypedAddressOpensInTheCurrentTab() {
        MainActivity activity = BrowserScreen.start("https://page.test/");

        type(activity, "other.test");

        // The tab count stays 1 because the address loads in the tab already open rather than a
        // new one.
        assertEquals(1, activity.getModel().getCount());
        assertEquals("http://other.test/", activity.getModel().getCurrentDesk().getUrl());
    }

    @Test
    public void typedWordsSearchWithTheEngineChosenFromTheServersList() {
        // The choice is stored before the activity starts; value 1 only works once the server's
        // engine list has at least two names, hence the wait below.
        new PreferenceManager(RuntimeEnvironment.getApplication()).setSearchChoice(1);
        MainActivity activity = BrowserScreen.start("https://page.test/");
        TestHelpers.waitFor(() -> BrowserListBean.getBrowserNameList().length >= 2);

        type(activity, "cats");

        // "cats" is not taken as an address, so it ends up as the q parameter of the chosen
        // engine's search URL.
        assertEquals("https://cn.bing.com/search?q=cats", activity.getModel().getCurrentDesk().getUrl());
    }

    @Test
    public void backAndForwardFromTheBottomBar() {
        MainActivity activity = BrowserScreen.start("https://page.test/");
        // Each load is marked finished before the next navigation, so both pages are in place for
        // back and forward.
        finishLoading(activity);
        type(activity, "other.test");
        finishLoading(activity);

        click(activity, R.id.toolbar_back_button);
        // Back returns to the first page with its https scheme intact; forward then returns to the
        // typed address.
        assertEquals("https://page.test/", activity.getModel().getCurrentDesk().getUrl());

        click(activity, R.id.toolbar_forward_button);
        assertEquals("http://other.test/", activity.getModel().getCurrentDesk().getUrl());
    }

    @Test
    public void theActionButtonReloadsAFinishedPageAndStopsALoadingOne() {
        MainActivity activity = BrowserScreen.start("https://page.test/");
        WebView page = finishLoading(activity);

        // On a finished page the action button reloads: the shadow counts one reload and the desk
        // reports it is loading.
        click(activity, R.id.url_action_button);
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertTrue(activity.getModel().getCurrentDesk().isLoading());
        // The page-started callback is delivered as a real reload would, so the button is now in
        // its loading state.
        shadowOf(page).getWebViewClient().onPageStarted(page, page.getUrl(), null);

        // The same button now stops instead of reloading: the reload count stays at 1 and loading
        // ends.
        click(activity, R.id.url_action_button);
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertFalse(activity.getModel().getCurrentDesk().isLoading());
    }

    /** The back key goes through MainActivity.onBackPressed, not the bottom bar's back button. */
    @Test
    public void theBackKeyGoesBackInTheTab() {
        MainActivity activity = BrowserScreen.start("https://page.test/");
        finishLoading(activity);
        type(activity, "other.test");
        finishLoading(activity);

        // onBackPressed is called directly, then the looper is idled so any posted navigation
        // runs.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://page.test/", activity.getModel().getCurrentDesk().getUrl());
        // The activity is not finishing, which shows back was spent on the tab's history rather
        // than on closing the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void typedWordsGoIntoTheSearchHistoryExceptInIncognito() {
        MainActivity activity = BrowserScreen.start("https://page.test/");
        type(activity, "cats");
        // Incognito is switched on through the BrowserSettings singleton between the two searches,
        // so only the first should be recorded.
        BrowserSettings.getInstance().setIncognitoMode(true);
        type(activity, "dogs");

        // At most 10 entries are asked for, enough to hold both words if both had been stored.
        List<String> history = DataController.getInstance().getSearchHistory(activity, "", 10);
        assertTrue(history.contains("cats"));
        assertFalse(history.contains("dogs"));
    }

    @Test
    public void theHomeButtonShowsTheHomePageAndItsOwnBottomBar() {
        MainActivity activity = BrowserScreen.start("https://page.test/");
        finishLoading(activity);
        // The web page's bottom bar shows while a page is loaded; after Home it is GONE because
        // the home page uses its own bar.
        assertEquals(View.VISIBLE, activity.bottomToolbarWeb.getVisibility());

        click(activity, R.id.toolbar_home_button);

        assertTrue(activity.getModel().getCurrentDesk().isHomePage());
        assertEquals(View.GONE, activity.bottomToolbarWeb.getVisibility());
    }

    @Test
    public void longPressThenPasteAndGoOpensTheClipboardAddress() {
        MainActivity activity = BrowserScreen.start("https://page.test/");
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "other.test"));
        // The bar already holds "abc"; the asserted URL shows that paste-and-go loads the
        // clipboard text alone, not the two joined.
        EditText bar = activity.findViewById(R.id.url_bar);
        bar.requestFocus();
        bar.setText("abc");
        bar.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The long-press menu is a PopupWindow whose content is a ListView of the menu entries.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        String pasteAndGo = activity.getString(R.string.ct_menu_clip_paste_enter);
        // The row is found by the label's position in the menu's string array, so a reordered menu
        // still works as long as the list follows that array.
        int row = Arrays.asList(activity.getResources().getStringArray(R.array.ct_menu_urlbar_popup)).indexOf(pasteAndGo);
        // The item click passes no view and uses the row as both position and id.
        items.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://other.test/", activity.getModel().getCurrentDesk().getUrl());
    }

    @Test
    public void typingSuggestsEarlierSearchesAndTheFooterClearsThem() {
        MainActivity activity = BrowserScreen.start("https://page.test/");
        // One search is made first so there is history to suggest.
        type(activity, "cats");
        EditText bar = activity.findViewById(R.id.url_bar);
        bar.requestFocus();
        bar.setText("ca");
        // Advancing the clock by 100 ms also runs work posted with a delay, which a plain idle
        // would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        android.view.ViewGroup content = (android.view.ViewGroup) popup.getContentView();
        // The popup's content holds the suggestion list as child 0 and the clear footer as child
        // 1.
        ListView rows = (ListView) content.getChildAt(0);
        assertTrue(rows.getAdapter().getCount() > 0);

        // Clicking the footer clears every stored search, not only the ones that matched "ca".
        content.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataController.getInstance().getSearchHistory(activity, "", 10).isEmpty());
    }

    @Test
    public void theScanButtonOpensTheScannerAndAScannedAddressLoads() {
        MainActivity activity = BrowserScreen.start("https://page.test/");
        click(activity, R.id.qrcode_button);

        // The scanner is started for a result, so its intent is read from the activity's
        // for-result queue.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The scanner is started with request code 500; receiveResult below answers that same
        // intent.
        assertEquals(500, scan.requestCode);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Result type 1 carries an address in result_string, and it is loaded unchanged, keeping
        // https.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "https://other.test/"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://other.test/", activity.getModel().getCurrentDesk().getUrl());

        // Result type 2 without a string shows this toast at once and leaves the page where it
        // was.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result_type", 2));
        assertEquals("无效二维码，请重新扫码", ShadowToast.getTextOfLatestToast());
        assertEquals("https://other.test/", activity.getModel().getCurrentDesk().getUrl());
    }
}
