package com.common.tang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.tang.ShownToast;
import com.common.tang.net.RetrofitFactory_Buss;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solverio.search.R;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.utils.MyUtils;
import com.thl.thl_advertlibrary.utils.Fhad_DeviceUtil;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import localserver.app.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivity2Test {

    private AppServer server;
    private ActivityController<LoginActivity2> controller;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(new File("src/test/resources/appserver/app.json"));
        System.setProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY, server.start(0));
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        GlobalInfo.userInfo = new UserVo();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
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
        assertEquals("wx_" + Fhad_DeviceUtil.getDeviceId(activity), sent.get("openid").getAsString());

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
