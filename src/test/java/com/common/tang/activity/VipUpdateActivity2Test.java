/*
 * Runs VipUpdateActivity2's purchase flow against the recording server. setUp starts
 * SplashActivity once so the app fetches the device account and the VIP goods, and each test then
 * opens the VIP page. Paying needs both the rb_login acceptance and a login. When both hold, an
 * order is created with the chosen pay type and goods 3; payment never completes, so the user
 * stays non-VIP and a failure dialog appears. paths() reduces the recorded requests to bare paths
 * for presence checks.
 */
package com.common.tang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.common.tang.AppServerRule;
import com.common.tang.ShownToast;
import com.common.tang.dialog.MyDialog;
import com.common.tang.dialog.RectangleDialog;
import com.solverio.search.R;
import com.thl.commonframe.config.PreferenceConfig;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipUpdateActivity2Test {

    @Rule
    public final AppServerRule server = AppServerRule.withTrampoline();
    private ActivityController<VipUpdateActivity2> controller;

    @Before
    public void setUp() throws Exception {
        GlobalInfo.userInfo = new UserVo();
        // Resetting the static goods list means the page shows only what this test's splash start
        // loads.
        GlobalInfo.goodsInfoCliVos = new ArrayList<>();
        // A fresh start from the launcher fetches this device's account and the VIP goods.
        PreferenceConfig.setKeyValue("Accept_Agreement", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Lets ButterKnife's click debouncing take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
        // The null check lets teardown run even when setUp failed before any test opened the page.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private VipUpdateActivity2 open() {
        controller = Robolectric.buildActivity(VipUpdateActivity2.class).setup();
        return controller.get();
    }

    /**
     * Each recorded entry starts with the path followed by a space, so cutting at the first space
     * leaves just the path. This relies on every entry containing a space.
     */
    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (String each : server.received()) {
            paths.add(each.substring(0, each.indexOf(' ')));
        }
        return paths;
    }

    private void assertPaymentEndedUnpaid(VipUpdateActivity2 activity, String payType) {
        // Index 2 expects exactly two requests to have been recorded before the order request is
        // created.
        String order = server.received().get(2);
        assertTrue(order, order.startsWith("/commonpay/pay/createOrder "));
        // The callers expect payType 1 when the default option is used and 2 after the cb_alibaba
        // box is ticked; both expect goods id 3.
        assertTrue(order, order.contains("\"payType\":" + payType) && order.contains("\"goodsId\":3"));
        // No permission query means the flow never got past the unpaid result, which is why VIP
        // must still be 0 and the page stays open.
        assertFalse(paths().contains("/commonpay/pay/getPersonalPermission"));
        assertEquals(0, GlobalInfo.userInfo.getVip());
        assertFalse(MyUtils.isVip());
        assertFalse(activity.isFinishing());
        Fragment shown = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof RectangleDialog);
        String text = ((TextView) shown.getView().findViewById(R.id.dialog_content)).getText().toString();
        // The text is matched against the app's own pay_failed string, so the assertion follows
        // the resource if its wording changes.
        assertTrue(text, text.contains(activity.getString(R.string.pay_failed)));
    }

    @Test
    public void weChatPaymentEndsUnpaidAndTheUserStaysWithoutVip() {
        MyUtils.setLoginFlag(true);
        VipUpdateActivity2 activity = open();
        assertEquals("暂时未开通会员", ((TextView) activity.findViewById(R.id.tv_vip_state)).getText().toString());
        // Two rows are expected in the pay list once the goods from setUp have loaded.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView_vip_pay)).getAdapter().getItemCount());
        // rb_login is the acceptance that payingNeedsTheVipPolicyAccepted leaves out; without it,
        // no order is placed.
        activity.findViewById(R.id.rb_login).performClick();
        activity.findViewById(R.id.tv_pay_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertPaymentEndedUnpaid(activity, "1");
    }

    @Test
    public void alipayPaymentEndsUnpaidAndTheUserStaysWithoutVip() {
        MyUtils.setLoginFlag(true);
        VipUpdateActivity2 activity = open();
        activity.findViewById(R.id.cb_alibaba).performClick();
        activity.findViewById(R.id.rb_login).performClick();
        activity.findViewById(R.id.tv_pay_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertPaymentEndedUnpaid(activity, "2");
    }

    @Test
    public void payingNeedsTheVipPolicyAccepted() {
        MyUtils.setLoginFlag(true);
        VipUpdateActivity2 activity = open();
        // Without the rb_login click the page stops at a toast and sends no createOrder request.
        activity.findViewById(R.id.tv_pay_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(paths().contains("/commonpay/pay/createOrder"));
        assertEquals("请阅读并同意会员隐私政策", ShownToast.text());
    }

    @Test
    public void payingNeedsALogin() {
        // The policy is accepted, but this test sets no login, so a MyDialog appears in place of
        // an order request.
        VipUpdateActivity2 activity = open();
        activity.findViewById(R.id.rb_login).performClick();
        activity.findViewById(R.id.tv_pay_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(paths().contains("/commonpay/pay/createOrder"));
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof MyDialog);
    }
}
