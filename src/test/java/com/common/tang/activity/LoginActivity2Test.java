package com.common.tang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.tang.AppServerRule;
import com.common.tang.ShownToast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivity2Test {

    @Rule
    public final AppServerRule server = AppServerRule.withTrampoline();
    private ActivityController<LoginActivity2> controller;

    @Before
    public void setUp() throws Exception {
        GlobalInfo.userInfo = new UserVo();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void weChatSignInMakesAnAccountOnTheServerAndLogsIn() {
        controller = Robolectric.buildActivity(LoginActivity2.class).setup();
        LoginActivity2 activity = controller.get();
        activity.findViewById(R.id.rb_login).performClick();
        activity.findViewById(R.id.ll_login_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> received = server.received();
        assertEquals(1, received.size());
        assertTrue(received.get(0).startsWith("/commonpay/personal/login "));
        JsonObject sent = new JsonParser().parse(received.get(0).substring(received.get(0).indexOf(' ') + 1)).getAsJsonObject();
        assertEquals(2, sent.get("userType").getAsInt());

        assertTrue(MyUtils.isLogin());
        assertEquals(1, GlobalInfo.userInfo.getId());
        assertEquals(0, GlobalInfo.userInfo.getVip());
        assertEquals("微信登录成功", ShownToast.text());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInNeedsThePolicyAccepted() {
        controller = Robolectric.buildActivity(LoginActivity2.class).setup();
        LoginActivity2 activity = controller.get();
        activity.findViewById(R.id.ll_login_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(server.received().isEmpty());
        assertFalse(MyUtils.isLogin());
        assertEquals("请阅读并同意用户协议和隐私政策", ShownToast.text());
        assertFalse(activity.isFinishing());
    }
}
