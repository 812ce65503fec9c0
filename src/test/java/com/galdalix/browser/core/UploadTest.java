/*
 * Checks the upload path from a web form's file field. The page's chrome client is asked to show a
 * file chooser, and the activity starts an ACTION_CHOOSER intent for a result. The result the
 * activity then receives is passed back to the page's callback as a one-element Uri array.
 */
package com.galdalix.browser.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** A web form's file field opens a file picker; the picked file goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Before
    public void setUp() throws Exception {
        BrowserScreen.prepare();
    }

    @Test
    public void thePickedFileIsHandedToThePage() {
        MainActivity activity = BrowserScreen.start("https://page.test/");
        WebView page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
        final List<Uri[]> handed = new ArrayList<>();

        // The callback is handed::add, so every answer the page would get is recorded. Null is
        // passed for the chooser params, so the picker has to open without them.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, handed::add, null);
        // Idling runs whatever the client posted to the main looper, so the picker intent is
        // queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://x/1")));

        // A single entry shows the callback was called once for this pick.
        assertEquals(1, handed.size());
        assertArrayEquals(new Uri[]{Uri.parse("content://x/1")}, handed.get(0));
    }
}
