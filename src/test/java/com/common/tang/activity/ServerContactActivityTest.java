/*
 * Drives ServerContactActivity under Robolectric as a logged-out user. It checks that tapping the
 * contact row opens the in-app web page with a chat URL built for a guest. The AppServerRule
 * records every request the app sends, so the test can confirm that the customer-service info was
 * fetched during startup before it inspects the started intent.
 */
package com.common.tang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.common.tang.AppServerRule;
import com.solverio.search.R;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.utils.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ServerContactActivityTest {

    @Rule
    public final AppServerRule server = AppServerRule.withTrampoline();
    private ActivityController<ServerContactActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Both values are static, so an empty user and a cleared login flag are set before each
        // test; otherwise a login left by another test would carry over and the guest path would
        // not be taken.
        GlobalInfo.userInfo = new UserVo();
        MyUtils.setLoginFlag(false);
    }

    @After
    public void tearDown() {
        // Runs whatever is still queued on the main looper before the activity is destroyed, so
        // nothing the test posted is left for the next test.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    @Test
    public void onlineServiceOpensTheChatPageAsAGuest() {
        controller = Robolectric.buildActivity(ServerContactActivity.class).setup();
        ServerContactActivity activity = controller.get();
        // setup() runs the activity through create, start and resume, so the config request must
        // already be the first one recorded. The trailing space is what separates the path from
        // the rest of each recorded line.
        assertTrue(server.received().get(0).startsWith("/commonconfig/common/getCsdInfog "));

        activity.findViewById(R.id.layout_contact_server).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageShowActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("在线客服", page.getStringExtra("key_web_title"));
        String url = page.getStringExtra("key_WEB_url");
        // The query is checked in fragments rather than as one exact string: the guest nickname
        // (percent-encoded), the package name and custom_id 24.
        assertTrue(url, url.startsWith("https://chat.example/chat-client/index.html?user_id="));
        assertTrue(url, url.contains("&nickname=%E6%B8%B8%E5%AE%A2&"));
        assertTrue(url, url.contains("&package_name=com.solverio.search&custom_id=24&"));
    }
}
