/*
 * Stores a device user whose token comes from the server's skipLogin reply, then submits the phone
 * form twice through login(). An ordinary number is refused with a toast and the screen stays
 * open. The number 19100000000 with code 2020 sends bindPhone to the server, stores the number on
 * the user and closes the screen.
 */
package com.ralvania.picmanager.ui;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.AppServerRule;
import com.common.tang.ShownToast;
import com.google.gson.JsonObject;
import com.solverio.search.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Only the test number signs in by phone; it is bound to the device account and stored. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void testNumberSignsInOthersAreRefused() throws Exception {
        JsonObject device = new JsonObject();
        device.addProperty("device_id", "phone-1");
        LoginBean user = new LoginBean();
        // The stored user has a token but no mobile, so the number checked at the end can only
        // come from the phone login.
        user.setToken(server.album("user/skipLogin", device, null).getAsJsonObject("data").get("token").getAsString());
        SPUtils.saveUser(user);
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();

        login(activity, "13800000000", "1234");
        assertEquals("目前暂不支持手机号登录方式, 请通过微信或者QQ进行登录", ShownToast.text());
        assertFalse(activity.isFinishing());

        login(activity, "19100000000", "2020");
        // Binding runs asynchronously, so the test waits for the screen to close before it
        // inspects the server log.
        waitFor(activity::isFinishing);
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("/album/user/bindPhone ")));
        assertEquals("19100000000", SPUtils.getUser().getMobile());
    }

    /**
     * Text is set directly on both fields before the button is clicked. Idling then runs the
     * main-thread handling, so a refusal toast can be read right after.
     */
    private static void login(PhoneLoginActivity activity, String number, String code) {
        ((TextView) activity.findViewById(R.id.login_number_text)).setText(number);
        ((TextView) activity.findViewById(R.id.verification_code_text)).setText(code);
        activity.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
