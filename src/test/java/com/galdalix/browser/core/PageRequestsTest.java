/*
 * Brings up MainActivity through BrowserScreen and calls the current page's WebViewClient and
 * WebChromeClient directly, standing in for a page that asks for a sign-in, the location, past a
 * bad certificate, or to open links in other apps. Stub handlers append each call to the calls
 * list, so a test asserts the exact answers the browser gave and their order. A nested shadow
 * makes startActivityIfNeeded show up among started activities for the one test that needs it.
 */
package com.galdalix.browser.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.galdalix.browser.activity.BrowserScreen;
import com.galdalix.browser.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** What a page asks of the browser: a sign-in, the location, a bad certificate, links for other apps. */
@RunWith(RobolectricTestRunner.class)
public class PageRequestsTest {

    private MainActivity activity;
    private WebView page;
    /**
     * JUnit makes a new instance for each test, so the list always starts empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        BrowserScreen.prepare();
        activity = BrowserScreen.start("https://page.test/");
        page = (WebView) activity.getModel().getCurrentDesk().getSunView().toView();
    }

    /**
     * Stub handler that records the name and password passed to proceed, or the cancel, in call
     * order.
     */
    private final HttpAuthHandler authHandler = new HttpAuthHandler() {
        @Override
        public void proceed(String user, String password) {
            calls.add("proceed " + user + "/" + password);
        }

        @Override
        public void cancel() {
            calls.add("cancel");
        }
    };

    private AlertDialog askSignIn() {
        // "page.test" is the host and "r" the realm. The browser answers with a dialog, which is
        // returned for the test to fill in.
        shadowOf(page).getWebViewClient().onReceivedHttpAuthRequest(page, authHandler, "page.test", "r");
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void signInSendsTheTrimmedNameAndPasswordAndCancelCancels() {
        AlertDialog dialog = askSignIn();
        // The dialog's view holds the name field at child 0 and the password field at child 1, in
        // that order.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(" ann ");
        ((EditText) fields.getChildAt(1)).setText(" secret ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        askSignIn().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Two sign-ins in sequence: the first proceeds with trimmed values, so " ann " becomes
        // "ann". The second cancels.
        assertEquals("[proceed ann/secret, cancel]", calls.toString());
    }

    @Test
    public void allowingTheLocationTellsThePageAndKeepsTheChoice() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A one-element-per-value array lets the lambda store the callback's arguments, which
        // plain locals would not allow.
        final Object[] answer = new Object[3];
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://maps.test",
                (origin, allow, retain) -> {
                    answer[0] = origin;
                    answer[1] = allow;
                    answer[2] = retain;
                });
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt text is the origin followed by a fixed suffix.
        assertEquals("https://maps.test 想要使用您的位置信息", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The callback gets the origin, allow true and retain true, so the grant is meant to be
        // kept.
        assertArrayEquals(new Object[]{"https://maps.test", true, true}, answer);
    }

    @Test
    public void aBadCertificateCancelsTheLoad() {
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                calls.add("proceed");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        };
        // A certificate marked SSL_UNTRUSTED for the page's own URL.
        SslCertificate cert = new SslCertificate("CN=page.test", "CN=ca", "2020-01-01", "2030-01-01");
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler,
                new SslError(SslError.SSL_UNTRUSTED, cert, "https://page.test/"));
        shadowOf(Looper.getMainLooper()).idle();

        // The handler sees one cancel and never a proceed, so the load stops.
        assertEquals("[cancel]", calls.toString());
    }

    @Test
    public void aMailLinkGoesToTheMailApp() {
        // Returning true means the WebView does not load the link itself. The activity instead
        // starts an ACTION_VIEW intent with the mailto URI as its data.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:ann@mail.test"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:ann@mail.test", mail.getDataString());
    }

    /** Robolectric does not record startActivityIfNeeded; this counts it as a started activity. */
    @Implements(Activity.class)
    public static class ShadowStartIfNeeded extends ShadowActivity {
        @RealObject
        private Activity real;

        @Implementation
        protected boolean startActivityIfNeeded(Intent intent, int requestCode) {
            // Forwards to startActivity so the intent lands in the shadow's queue, and returns
            // true as though a target was found.
            real.startActivity(intent);
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowStartIfNeeded.class)
    public void rtspAndBaiduLinksGoToOtherApps() {
        WebViewClient client = shadowOf(page).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(page, "rtsp://media.test/live.sdp"));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals("rtsp://media.test/live.sdp", player.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(page, "baidumap://map/place?q=x"));
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("baidumap://map/place?q=x", app.getDataString());
        // After both handoffs the desk still shows the original page.
        assertEquals("https://page.test/", activity.getModel().getCurrentDesk().getUrl());
    }
}
