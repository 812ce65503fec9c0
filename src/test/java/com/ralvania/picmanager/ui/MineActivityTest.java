/*
 * Runs MineActivity against AppServerRule, which answers album requests and records each request
 * line in received(). The first test takes a token from user/skipLogin, stores a VIP user with it
 * and opens the logout dialog twice: the close icon must send nothing, while confirming must send
 * logout and then skipLogin and leave the app in visitor mode. The second test starts in visitor
 * mode, signs in through the LoginActivity2 screen the page starts, resumes the page so it shows
 * the new account, and then destroys that account on the server.
 */
package com.ralvania.picmanager.ui;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.AppServerRule;
import com.common.tang.activity.LoginActivity2;
import com.google.gson.JsonObject;
import com.solverio.search.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account page shows the stored account; the close icon of the logout dialog only closes it,
 * confirming logs out and signs the device account in again. Its login leaves the signed-in account
 * there, which can then be deleted on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void accountIsShownAndLogoutSignsInTheDeviceAccount() throws Exception {
        JsonObject device = new JsonObject();
        device.addProperty("device_id", "phone-1");
        // The stored user holds a token the same server issued, so the later logout request
        // carries a token the server knows.
        String token = server.album("user/skipLogin", device, null).getAsJsonObject("data").get("token").getAsString();
        LoginBean user = new LoginBean();
        user.setToken(token);
        user.setMobile("13812345678");
        user.setIsVip(true);
        user.setVipExpireDate("2030-01-01");
        SPUtils.saveUser(user);

        MineActivity activity = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The middle four digits of the stored number are masked: 13812345678 is shown as
        // 138****5678.
        assertEquals("138****5678", ((TextView) activity.findViewById(R.id.mine_login_btn)).getText().toString());
        assertEquals("2030-01-01 到期", ((TextView) activity.findViewById(R.id.mine_vip_description)).getText().toString());

        activity.findViewById(R.id.logout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.tang.project.R.id.img_cancel).performClick();
        // There is no request to wait for, so a fixed pause gives any logout call started on
        // another thread time to reach the server before the check that none arrived.
        Thread.sleep(300);
        // The trailing space in the prefix ends the path, so only a request to exactly
        // /album/user/logout matches.
        assertFalse(server.received().stream().anyMatch(r -> r.startsWith("/album/user/logout ")));

        activity.findViewById(R.id.logout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirming button is btn_cancel, and checking its text makes sure the test presses
        // the button that logs out.
        TextView confirm = dialog.findViewById(com.tang.project.R.id.btn_cancel);
        assertEquals("确定退出", confirm.getText().toString());
        confirm.performClick();

        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("/album/user/skipLogin ")));
        // Once skipLogin has been seen, the logout request sent before it must already be
        // recorded, so a plain assert is enough here.
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("/album/user/logout ")));
        waitFor(() -> "album2".equals(SPUtils.getUser().getToken()));
        assertTrue(SPUtils.isVisitorMode());
    }

    @Test
    public void loginFromTheAccountPageShowsTheAccountAndDeletingItReachesTheServer() {
        ActivityController<MineActivity> page = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity activity = page.get();
        TextView name = activity.findViewById(R.id.mine_login_btn);
        // With no stored user, the page shows the visitor label.
        assertEquals("游客模式", name.getText().toString());

        activity.findViewById(R.id.mine_head_img_layout).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        // The login screen is built from the intent the page actually started, so it gets the same
        // extras.
        ActivityController<LoginActivity2> screen = Robolectric.buildActivity(LoginActivity2.class, login).setup();
        screen.get().findViewById(R.id.rb_login).performClick();
        screen.get().findViewById(R.id.ll_login_wechat).performClick();
        // Sign-in finishes off the main thread, so the test waits for SPUtils to report a login.
        waitFor(SPUtils::isLogin);
        screen.pause().stop().destroy();
        // Pausing and resuming makes the page read the stored user again; name still refers to the
        // same TextView, so the next assert sees the refreshed text.
        page.pause().resume();

        // The new account has no phone number to mask, so the label shows the device model.
        assertEquals(Build.MODEL, name.getText().toString());
        assertEquals("普通用户", ((TextView) activity.findViewById(R.id.mine_vip_description)).getText().toString());
        activity.findViewById(R.id.destroy_account_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.tang.project.R.id.btn_cancel).performClick();
        // The destroy confirmation also uses btn_cancel. The page then falls back to a signed-in
        // visitor account, which the second wait checks.
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("/album/user/destroy ")));
        waitFor(() -> SPUtils.isVisitorMode() && SPUtils.isLogin());
        page.pause().stop().destroy();
    }
}
