/*
 * Robolectric tests for MineActivity, the profile screen. Each test opens the screen, clicks a
 * view and then checks one of these: the intent that was started, the shown text, the requests the
 * rule's server received, or the preference and launcher-component state. Sign-ins and password
 * changes are not driven through their own screens. The tests set the state those screens would
 * leave and post the EventBus event they would send. setUp resets the shared static user, and
 * tearDown idles the looper and destroys the activity that open() created.
 */
package com.solverio.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.common.tang.AppServerRule;
import com.common.tang.activity.LoginActivity2;
import com.common.tang.activity.SettingActivity;
import com.common.tang.activity.VipUpdateActivity2;
import com.google.gson.Gson;
import com.meltenix.imagepicker.event.ChangePswEvent;
import com.ralvania.picmanager.ui.ChangePwdActivity;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.utils.MyUtils;

import apache.rio.kluas_base.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    /**
     * The rule keeps a record of the requests it receives, in order. received().get(0) is the
     * first request the screen made.
     */
    @Rule
    public final AppServerRule server = AppServerRule.withTrampoline();

    /**
     * Only open() sets this field, and tearDown drives it through pause, stop and destroy, so
     * every test must call open().
     */
    private ActivityController<MineActivity> controller;

    @Before
    public void setUp() {
        // GlobalInfo.userInfo is static and shared by the whole app, so each test starts from a
        // blank user, whatever an earlier test signed in.
        GlobalInfo.userInfo = new UserVo();
    }

    @After
    public void tearDown() {
        // Lets ButterKnife's click debouncing take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    private MineActivity open() {
        controller = Robolectric.buildActivity(MineActivity.class).setup();
        return controller.get();
    }

    private static String text(MineActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheLoginStateAndFollowsASignIn() {
        MineActivity activity = open();
        assertEquals("点击登录", text(activity, R.id.tv_vip_user_name));
        assertEquals("未登录", text(activity, R.id.text_des));
        activity.findViewById(R.id.ll_login).performClick();
        // getNextStartedActivity removes the intent it returns, so a later check in the same test
        // sees only intents started after this one.
        assertEquals(LoginActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // What LoginActivity2 leaves behind and posts once the server has signed the user in.
        MyUtils.setLoginFlag(true);
        // This sets vip to 1 and an expiry of 2030-01-01. The hint below must show exactly that
        // date after the "会员到期：" prefix.
        GlobalInfo.userInfo = new Gson().fromJson("{\"id\":1,\"vip\":1,\"vipExpireDate\":\"2030-01-01\"}", UserVo.class);
        // The asserts follow the post at once, so the screen has to refresh its texts while it
        // handles this user event.
        EventBus.getDefault().post(GlobalInfo.userInfo);
        assertEquals("会员用户", text(activity, R.id.text_des));
        assertEquals("已加入VIP", text(activity, R.id.tv_vip_hint1));
        assertEquals("会员到期：2030-01-01", text(activity, R.id.tv_vip_hint2));
    }

    @Test
    public void shareSendsTheServersShareText() {
        MineActivity activity = open();
        activity.findViewById(R.id.menu_share_friend).performClick();
        // The trailing space ends the path, so only this exact request path matches, not a longer
        // one that shares its start.
        assertTrue(server.received().get(0).startsWith("/commonconfig/common/getShare "));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent as its EXTRA_INTENT, and the share texts
        // are read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("好用的浏览器", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("推荐一款快速安全的浏览器，下载地址： http://app.test/download", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuOpensSettingsAndVip() {
        MineActivity activity = open();
        activity.findViewById(R.id.menu_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Idling between the two clicks lets the click debouncing accept the second click. Without
        // it, the VIP click would be dropped and no intent would be started.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rl_vip).performClick();
        assertEquals(VipUpdateActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calculatorSwitchMovesTheLauncherToTheCalculatorIcon() {
        // The lock is turned on with a number password before the screen opens, so the calculator
        // switch starts from that state.
        SPUtils.setShowPwd(RuntimeEnvironment.getApplication(), true);
        SPUtils.setPassword(RuntimeEnvironment.getApplication(), "1234");
        MineActivity activity = open();
        activity.findViewById(R.id.cb_calculator).performClick();
        // The dialog is taken right after the click, before idling, so it is the one the switch
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Six seconds of looper time run the delayed work that the dialog posted before its OK
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(ChangePwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The number password stays until the new code is set.
        assertEquals("1234", SPUtils.getPassword(activity));

        // What ChangePwdActivity posts once the calculator code is set.
        EventBus.getDefault().post(new ChangePswEvent(false, false));
        // After the event, the calculator alias (package name + ".Alias4") must be enabled and the
        // default alias (".Alias0") disabled.
        PackageManager pm = activity.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(activity, activity.getPackageName() + ".Alias4")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(activity, activity.getPackageName() + ".Alias0")));
    }
}
