/*
 * Runs the module's VipActivity and SuggestionActivity against AppServerRule's album endpoints and
 * checks what they send and show. setUp signs a user in by calling the server's user/skipLogin
 * directly and saving the reply's uid and token with SPUtils.saveUser, so screens start logged in
 * unless a test clears the login. Requests are read back from server.received(), where each entry
 * is the path, a space and the JSON body; request parses the first entry for a path. Checks that
 * nothing was sent sleep 300 ms first, giving a request that should not exist time to arrive.
 */
package com.ralvania.picmanager.ui;

import static com.common.tang.TestHelpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.AppServerRule;
import com.common.tang.ShownToast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solverio.search.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** VIP purchase, suggestion: the module's own screens against the album server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void setUp() throws Exception {
        JsonObject request = new JsonObject();
        request.addProperty("device_id", "device-5");
        // The reply's data object holds the uid and token that the following lines save as the
        // current user.
        JsonObject account = server.album("user/skipLogin", request, null).getAsJsonObject("data");
        LoginBean user = new LoginBean();
        user.setUid(account.get("uid").getAsString());
        user.setToken(account.get("token").getAsString());
        SPUtils.saveUser(user);
    }

    @Test
    public void alipayPurchaseEndsUnpaidAndTheUserStaysNonVip() throws Exception {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView plans = activity.findViewById(R.id.vip_item_recyclerView);
        // Paying needs the plan list, so the test waits until all three served plans are in the
        // adapter.
        waitFor(() -> plans.getAdapter().getItemCount() == 3);

        // The payment method is chosen before the pay button; the order below records it as
        // "alipay".
        activity.findViewById(R.id.ali_pay).performClick();
        activity.findViewById(R.id.vip_pay_button).performClick();

        // The result dialog appears only after the order round trip, so it is polled for.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        TextView message = result.findViewById(com.tang.project.R.id.dialog_content);
        // The dialog shows the pay_failed text: the order ends unpaid.
        assertEquals(activity.getString(com.tang.v.R.string.pay_failed), message.getText().toString());
        // The order body is checked for its pay type and the plan id it names.
        JsonObject order = request("/album/pay/alipay");
        assertEquals("alipay", order.get("pay_type").getAsString());
        assertEquals(13, order.get("product_id").getAsInt());
        // After the attempt the screen asks for the user's info again; the idle applies the reply
        // before the user is checked.
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("/album/user/info ")));
        shadowOf(Looper.getMainLooper()).idle();
        // The refreshed user is still not VIP and keeps the token saved in setUp.
        assertFalse(SPUtils.getUser().getIsVip());
        assertEquals("album1", SPUtils.getUser().getToken());
    }

    @Test
    public void payingWithoutAnAccountOffersTheLoginInstead() throws Exception {
        // Removing the saved login makes the pay button offer sign-in instead of placing an order.
        SPUtils.clearLogin();
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        activity.findViewById(R.id.ali_pay).performClick();
        activity.findViewById(R.id.vip_pay_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's confirm button carries the sign-in label.
        assertEquals("立即登录", ((TextView) dialog.findViewById(com.tang.project.R.id.btn_ok)).getText().toString());
        Thread.sleep(300);
        assertFalse(server.received().stream().anyMatch(r -> r.startsWith("/album/pay/")));
    }

    @Test
    public void payingWithNoPlanOnOfferStartsNoOrder() throws Exception {
        // An empty plan list is served for this test, so there is nothing to buy.
        server.serve("albumGoods", "[]");
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        activity.findViewById(R.id.ali_pay).performClick();
        activity.findViewById(R.id.vip_pay_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only a toast is shown and, below, no pay request is sent.
        assertEquals("暂无可选套餐，请稍后再试！", ShownToast.text());
        Thread.sleep(300);
        assertFalse(server.received().stream().anyMatch(r -> r.startsWith("/album/pay/")));
    }

    @Test
    public void suggestionIsSentAndAnEmptyOneRefused() throws Exception {
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        EditText suggestion = activity.findViewById(R.id.as_et_suggestion);

        // Submitting an empty suggestion sets an error on the field and sends no feedback request.
        activity.findViewById(R.id.as_btn_logot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(suggestion.getError());
        Thread.sleep(300);
        assertFalse(server.received().stream().anyMatch(r -> r.startsWith("/album/feedback")));

        suggestion.setText("相册能否按日期排序");
        ((EditText) activity.findViewById(R.id.as_et_contact)).setText("qq 10001");
        // With text and contact filled in, the same button now sends the feedback.
        activity.findViewById(R.id.as_btn_logot).performClick();

        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("/album/feedback ")));
        JsonObject body = request("/album/feedback");
        // The image field always holds the fixed text "just test image", alongside the typed
        // content and contact.
        assertEquals("just test image", body.get("image").getAsString());
        assertEquals("相册能否按日期排序", body.get("content").getAsString());
        assertEquals("qq 10001", body.get("contact").getAsString());
        // The confirmation dialog is recognised by its dialog_cancel_btn and polled for, since it
        // follows the server's reply.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_btn) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The JSON of the first request to the path that the server received. */
    private JsonObject request(String path) {
        for (String each : server.received()) {
            // Matching the path plus a space keeps "/album/feedback" from matching a longer path
            // such as "/album/feedbackX".
            if (each.startsWith(path + " ")) {
                return new JsonParser().parse(each.substring(path.length() + 1)).getAsJsonObject();
            }
        }
        // Having no such request fails the test with the path named.
        throw new AssertionError("no request to " + path);
    }
}
