/*
 * Exercises the settings screen row by row. Check rows flip a stored boolean and their box
 * together, and choice rows store the picked list index and show its label. Reset and clear-data
 * act only after their dialogs are confirmed. Stored values are read through a new
 * PreferenceManager made for each check. Some tests start the main screen to show a setting taking
 * effect, through text zoom when a page starts and swipes moving back and forward. Settings are
 * opened either directly or through the browser menu, which also covers the menu's route there.
 */
package com.galdalix.browser.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.searchengine.SearchEngines;
import com.galdalix.browser.view.hmpage.my.addhomecell.BrowserListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solverio.search.R;

import org.junit.Before;
import org.litepal.LitePal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The rows of the browser's settings screen store what the user picks, and reset brings
 * the defaults back; its "clear browsing data" row opens a dialog that deletes what was ticked.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingRowsTest {

    /** As in a new process: the settings objects are made again for this test's application. */
    @Before
    public void freshSingletons() throws Exception {
        BrowserScreen.prepare();
    }

    private static Activity settingsLayout() {
        Activity activity = Robolectric.setupActivity(SettingActivity.class);
        // Idling runs whatever the screen posted while being set up, before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** As the user gets there: the browser's menu, then its settings button. */
    private static Activity settingsFromTheBrowserMenu() {
        MainActivity main = BrowserScreen.start("https://page.test/");
        main.findViewById(R.id.toolbar_settings_button).performClick();
        main.findViewById(R.id.menu_settings1).performClick();
        // The menu item starts the settings screen. The test builds it from that intent and then
        // confirms the target class.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return activity;
    }

    private static PreferenceManager prefs(Activity activity) {
        return new PreferenceManager(activity);
    }

    @Test
    public void checkRowTogglesItsStoredSetting() {
        Activity activity = settingsFromTheBrowserMenu();
        SettingItemView row = activity.findViewById(R.id.back_forward_settings);
        CheckBox box = row.findViewById(R.id.header_switch);
        // The box starts unchecked, so the two clicks cover both directions: off to on, then on to
        // off.
        assertFalse(box.isChecked());

        row.performClick();
        assertTrue(prefs(activity).getBackForwardGesture());
        assertTrue(box.isChecked());

        row.performClick();
        assertFalse(prefs(activity).getBackForwardGesture());
        assertFalse(box.isChecked());
    }

    @Test
    public void choiceRowStoresTheChosenItemAndShowsIt() {
        Activity activity = settingsLayout();
        SettingItemView row = activity.findViewById(R.id.font_size_settings);
        TextView value = row.findViewById(R.id.setting_more_text);
        // Before any choice, the font row shows 中.
        assertEquals("中", value.getText().toString());

        row.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 3 stores the number 3, and the row then shows that item's label, 特大. The
        // dialog closes after the pick.
        shadowOf(dialog.getListView()).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, prefs(activity).getFontSize());
        assertEquals("特大", value.getText().toString());
        assertFalse(dialog.isShowing());
    }

    private static WebView currentPage(MainActivity main) {
        // Follows the model to the current desk and casts its view to the WebView that the page
        // runs in.
        return (WebView) main.getModel().getCurrentDesk().getSunView().toView();
    }

    @Test
    public void aPageStartsWithTheChosenFontSize() {
        BrowserScreen.bindServices();
        MainActivity main = BrowserScreen.start("https://font.test/");
        // The size is stored after the page already exists. It takes effect through the page
        // client's onPageStarted, which the test calls directly.
        prefs(main).setFontSize(3);
        WebView page = currentPage(main);
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://font.test/", null);

        // Size 3 gives a text zoom of 150.
        assertEquals(150, page.getSettings().getTextZoom());
    }

    @Test
    public void withTheGestureOnASwipeToTheRightGoesBackAndToTheLeftForward() {
        BrowserScreen.bindServices();
        MainActivity main = BrowserScreen.start("https://one.test/");
        prefs(main).setBackForwardGesture(true);
        WebView one = currentPage(main);
        // Fakes a navigation from one.test to two.test through the client, which gives the desk a
        // page to go back to.
        shadowOf(one).getWebViewClient().shouldOverrideUrlLoading(one, "https://two.test/");

        // A right swipe (x 0 to 300) goes back to one.test, then a left swipe (300 to 0) goes
        // forward to two.test. The page is looked up again for each swipe.
        swipe(currentPage(main), 0, 300);
        assertEquals("https://one.test/", main.getModel().getCurrentDesk().getUrl());
        swipe(currentPage(main), 300, 0);
        assertEquals("https://two.test/", main.getModel().getCurrentDesk().getUrl());
    }

    private static void swipe(WebView page, float fromX, float toX) {
        // Sends only DOWN and UP, 100 ms apart, with 300 px of horizontal travel and 10 px of
        // vertical travel and no MOVE events in between. Idling then lets any navigation the swipe
        // posted run.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 110, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchEngineRowOffersTheServersListAndSearchesUseTheChoice() {
        // Replaces the stored engine list with exactly two entries parsed from JSON, so index 0 is
        // 百度 and index 1 is 必应.
        BrowserListBean.deleteAll();
        LitePal.saveAll(new Gson().fromJson("[{\"name\":\"百度\"},{\"name\":\"必应\"}]",
                new TypeToken<List<BrowserListBean>>() { }.getType()));
        Activity activity = settingsLayout();
        SettingItemView row = activity.findViewById(R.id.search_engine_settings);
        TextView value = row.findViewById(R.id.setting_more_text);
        // With nothing chosen yet, the row shows the first stored engine.
        assertEquals("百度", value.getText().toString());

        row.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("必应", value.getText().toString());
        // The choice reaches the search side too, not only the row label.
        assertEquals("必应", SearchEngines.getSearchEngine(activity).getName());
    }

    @Test
    public void resetBringsRowsBackToTheirDefaults() {
        Activity activity = settingsLayout();
        SettingItemView row = activity.findViewById(R.id.restore_desks_settings);
        // This row starts checked, as the later reset shows, so one click turns it off.
        row.performClick();
        assertFalse(prefs(activity).getRestoreLostDesksEnabled());
        assertFalse(((CheckBox) row.findViewById(R.id.header_switch)).isChecked());

        activity.findViewById(R.id.reset_settings).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reset restores both the stored value and the box on screen.
        assertTrue(prefs(activity).getRestoreLostDesksEnabled());
        assertTrue(((CheckBox) row.findViewById(R.id.header_switch)).isChecked());
        assertEquals(activity.getString(R.string.reset_setting_success), ShadowToast.getTextOfLatestToast());
    }

    private static AlertDialog showClearDialog(Activity activity) {
        activity.findViewById(R.id.clear_data_settings).performClick();
        // Idling lets the dialog appear before the latest one is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void clearDataDeletesTheHistory() {
        Activity activity = settingsLayout();
        DataController.getInstance().addHistory(activity, "http://a.test/", "A", null);

        // Confirming straight away clears the history, so that item starts ticked.
        showClearDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(DataController.getInstance().getAllHistory(activity).isEmpty());
        assertEquals(activity.getString(R.string.clear_data_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearDataKeepsTheHistoryWhenUnticked() {
        Activity activity = settingsLayout();
        DataController.getInstance().addHistory(activity, "http://a.test/", "A", null);

        AlertDialog dialog = showClearDialog(activity);
        // Item 0 is the history entry, and clicking it unticks it, so confirming keeps the one
        // added record.
        shadowOf(dialog.getListView()).performItemClick(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, DataController.getInstance().getAllHistory(activity).size());
    }
}
