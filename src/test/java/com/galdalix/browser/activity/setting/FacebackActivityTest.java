package com.galdalix.browser.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.common.tang.net.RetrofitFactory_Buss;
import com.solverio.search.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * F24: the browser's feedback screen sends the message to the app server as a leaving message.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebackActivityTest {
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY, server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY);
        server.shutdown();
    }

    @Test
    public void submitSendsTheMessageAndCloses() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{}}"));
        FacebackActivity activity = Robolectric.setupActivity(FacebackActivity.class);
        assertEquals(activity.getString(R.string.feedback_title),
                ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());

        ((TextView) activity.findViewById(R.id.as_et_suggestion)).setText("hello");
        activity.findViewById(R.id.as_btn_logot).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("POST", request.getMethod());
        assertEquals("/commonconfig/common/addLeavingMessage", request.getPath());
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyMessageIsNotSent() {
        FacebackActivity activity = Robolectric.setupActivity(FacebackActivity.class);
        TextView suggestion = activity.findViewById(R.id.as_et_suggestion);

        activity.findViewById(R.id.as_btn_logot).performClick();
        // ButterKnife's click guard is let go on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(suggestion.getError());
        assertEquals(0, server.getRequestCount());
        assertFalse(activity.isFinishing());
    }
}
