package com.ralvania.picmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.net.RetrofitFactory_Buss;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.thl.thl_advertlibrary.utils.Fhad_DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** P4: the module's first start: the policy dialog, then the home screen and a default account. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY);
        server.shutdown();
    }

    @Test
    public void firstStartAsksConsentThenSignsInTheDeviceAccount() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":401,\"msg\":\"token invalid\"}"));
        server.enqueue(new MockResponse().setBody(
                "{\"code\":200,\"msg\":\"ok\",\"data\":{\"uid\":\"7\",\"token\":\"device-token\",\"isVip\":false}}"));

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        TextView desc = policy.findViewById(com.tang.project.R.id.dialog_desc);
        assertTrue(desc.getText().toString().contains("《用户协议》"));

        policy.findViewById(com.tang.project.R.id.btn_ok).performClick();
        assertFalse((boolean) SPUtils.get(activity, "show_policy", true));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralvania.picmanager.ui.MainActivity", next.getComponent().getClassName());

        RecordedRequest info = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/album/user/info", info.getPath());
        RecordedRequest skip = awaitRequest();
        assertEquals("/album/user/skipLogin", skip.getPath());
        JsonObject body = new JsonParser().parse(skip.getBody().readUtf8()).getAsJsonObject();
        assertEquals(1, body.get("device_type").getAsInt());
        assertEquals(Fhad_DeviceUtil.getDeviceId(RuntimeEnvironment.getApplication()), body.get("device_id").getAsString());

        long end = System.currentTimeMillis() + 5000;
        while (!"device-token".equals(SPUtils.getUser().getToken()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("device-token", SPUtils.getUser().getToken());
        assertEquals("7", SPUtils.getUser().getUid());
    }

    /** The next request, letting the main thread deliver the answers that lead to it. */
    private RecordedRequest awaitRequest() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
        }
        throw new AssertionError("no request");
    }
}
