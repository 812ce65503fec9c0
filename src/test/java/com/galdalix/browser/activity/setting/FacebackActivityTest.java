/*
 * Opens the feedback screen, fills in the suggestion field and presses submit. It then checks the
 * request captured by the server rule, the toast, and whether the screen closes. The rule records
 * each request as one string, starting with the request path and a space. An empty field must be
 * stopped before any request is made.
 */
package com.galdalix.browser.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.common.tang.AppServerRule;
import com.common.tang.TestHelpers;
import com.solverio.search.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The browser's feedback screen sends the message to the app server as a leaving message.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebackActivityTest {
    /**
     * As a JUnit rule, the server is set up and torn down around every test method.
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void submitSendsTheMessageAndCloses() {
        FacebackActivity activity = Robolectric.setupActivity(FacebackActivity.class);
        assertEquals(activity.getString(R.string.feedback_title),
                ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());

        ((TextView) activity.findViewById(R.id.as_et_suggestion)).setText("hello");
        activity.findViewById(R.id.as_btn_logot).performClick();
        // Idling runs the work the click posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // The test polls until the screen finishes, and only then reads the recorded request, so
        // entry 0 is known to be present.
        TestHelpers.waitFor(activity::isFinishing);
        String sent = server.received().get(0);
        // The recorded line must contain the typed text. On failure, the whole line is shown as
        // the message.
        assertTrue(sent, sent.startsWith("/commonconfig/common/addLeavingMessage ") && sent.contains("hello"));
        assertEquals(activity.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyMessageIsNotSent() {
        FacebackActivity activity = Robolectric.setupActivity(FacebackActivity.class);
        TextView suggestion = activity.findViewById(R.id.as_et_suggestion);

        activity.findViewById(R.id.as_btn_logot).performClick();
        // ButterKnife's click guard is let go on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // An empty field gets an error set on it instead. No request is recorded and the screen
        // stays open.
        assertNotNull(suggestion.getError());
        assertTrue(server.received().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
