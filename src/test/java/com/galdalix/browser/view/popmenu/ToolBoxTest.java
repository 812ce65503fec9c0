/*
 * Checks the items in the main menu's toolbox dialog on a loaded page. tool opens the menu, then
 * the toolbox, then clicks an item in the latest alert dialog, idling after each step. confirm
 * presses the latest dialog's positive button. WebView is shadowed by
 * FindInPageTest.FindingWebView, whose static calls list records page commands. That list is
 * cleared in setUp because it outlives each test.
 */
package com.galdalix.browser.view.popmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.common.tang.ShownToast;
import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.FindInPageTest;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.view.scroller.PageScrollView;
import com.solverio.search.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main menu's toolbox: rotation lock, reading mode and the floating page-turn buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FindInPageTest.FindingWebView.class)
public class ToolBoxTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        BrowserScreen.prepare();
        FindInPageTest.FindingWebView.calls.clear();
        activity = BrowserScreen.start("https://page.test/");
        WebView page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tool(int item) {
        activity.findViewById(R.id.toolbar_settings_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.menu_toolbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rotationLocksThenFollowsTheSystem() {
        tool(R.id.menu_rotate_screen);
        // The first tap locks the screen to portrait and shows a toast.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(activity.getString(R.string.screen_always_same_roate_toast), ShownToast.text());

        // With system auto-rotate on, the second tap hands orientation back to the sensor.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        tool(R.id.menu_rotate_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void readingModeTurnsOnAfterThePromptThenOff() {
        tool(R.id.menu_easy_read1);
        // Tapping reading mode only shows a prompt; the setting stays off until the prompt is
        // confirmed.
        assertFalse(BrowserSettings.getInstance().getReadModeState());
        int boxes = 0;
        // Exactly one of the network and wifi boxes is shown. Which one is not checked, so the
        // test holds either way.
        for (int box : new int[]{R.id.readmode_prompt_dialog_network, R.id.readmode_prompt_dialog_wifi}) {
            boxes += ShadowAlertDialog.getLatestAlertDialog().findViewById(box).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, boxes);
        confirm();
        assertTrue(BrowserSettings.getInstance().getReadModeState());

        tool(R.id.menu_easy_read1);
        assertFalse(BrowserSettings.getInstance().getReadModeState());
        assertEquals(activity.getString(R.string.menu_easyread_close_toast), ShownToast.text());
    }

    @Test
    public void floatingButtonsShowOnThePageAndTurnItDown() {
        tool(R.id.menu_key_page_scroll1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the dialog's choices is picked before the positive button is pressed.
        shadowOf(dialog).clickOnItem(0);
        confirm();

        PageScrollView buttons = activity.mPageScrollView;
        // The identity check shows the buttons are attached directly to the main layout.
        assertTrue(buttons.getParent() == activity.findViewById(R.id.mainlayout));
        assertEquals(View.VISIBLE, buttons.getVisibility());
        buttons.findViewById(R.id.fling_down).performClick();
        // The down button sends exactly one pageDown(false) to the page.
        assertEquals("[pageDown:false]", FindInPageTest.FindingWebView.calls.toString());
    }
}
