/*
 * Checks that tabs survive a restart. One screen opens a link, saves its state into a Bundle and
 * stops. A new screen is then set up from that Bundle, its prompt is answered with the negative
 * button, and the test joins every tab's address into one string.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.content.DialogInterface;
import android.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The tabs open when the browser was left come back at its next start. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTabsTest {

    @Before
    public void setUp() throws Exception {
        BrowserScreen.prepare();
    }

    @Test
    public void theLastSessionsTabsComeBack() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://page.test/"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle saved = new Bundle();
        // The state is saved between pause and stop, the order Android uses, so the Bundle holds
        // the screen's state at that point.
        first.pause().saveInstanceState(saved).stop();
        shadowOf(Looper.getMainLooper()).idle();

        // The second screen gets no intent, so any tab it has comes from the saved state.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog must be an AlertDialog, or the cast fails.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Each address is followed by a space, so one tab gives the address with one trailing
        // space.
        StringBuilder urls = new StringBuilder();
        for (int i = 0; i < next.getModel().getCount(); i++) {
            urls.append(next.getModel().getDesk(i).getUrl()).append(' ');
        }
        assertEquals("https://page.test/ ", urls.toString());
    }
}
