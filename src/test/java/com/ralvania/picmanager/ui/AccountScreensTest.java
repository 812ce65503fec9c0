package com.ralvania.picmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.net.RetrofitFactory_Buss;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solverio.search.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** P26 VIP purchase, P28 suggestion: the module's own screens against the album server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static final String PLANS = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"list\":["
            + "{\"id\":1,\"title\":\"月卡\",\"price\":\"12\",\"oriPrice\":\"20\"},"
            + "{\"id\":2,\"title\":\"季卡\",\"price\":\"30\",\"oriPrice\":\"60\"},"
            + "{\"id\":3,\"title\":\"年卡\",\"price\":\"88\",\"oriPrice\":\"198\"}]}}";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                switch (request.getPath()) {
                    case "/album/vip/products":
                        return new MockResponse().setBody(PLANS);
                    case "/album/pay/alipay":
                        return new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":{\"link\":\"out_trade_no=1\"}}");
                    case "/album/user/info":
                        return new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\",\"data\":"
                                + "{\"uid\":\"5\",\"token\":\"tok\",\"mobile\":\"13812345678\",\"isVip\":false}}");
                    case "/album/feedback":
                        return new MockResponse().setBody("{\"code\":200,\"msg\":\"ok\"}");
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();
        System.setProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY, server.url("/").toString());
        LoginBean user = new LoginBean();
        user.setUid("5");
        user.setToken("tok");
        user.setMobile("13812345678");
        SPUtils.saveUser(user);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY);
        server.shutdown();
    }

    @Test
    public void alipayPurchaseEndsUnpaidAndTheUserStaysNonVip() throws Exception {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView plans = activity.findViewById(R.id.vip_item_recyclerView);
        waitFor(() -> plans.getAdapter().getItemCount() == 3);
        assertEquals("/album/vip/products", server.takeRequest().getPath());

        activity.findViewById(R.id.ali_pay).performClick();
        activity.findViewById(R.id.vip_pay_button).performClick();

        RecordedRequest order = nextRequest();
        assertEquals("/album/pay/alipay", order.getPath());
        assertEquals("tok", order.getHeader("token"));
        JsonObject body = new JsonParser().parse(order.getBody().readUtf8()).getAsJsonObject();
        assertEquals("alipay", body.get("pay_type").getAsString());
        assertEquals(3, body.get("product_id").getAsInt());

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        TextView message = result.findViewById(com.tang.project.R.id.dialog_content);
        assertEquals(activity.getString(com.tang.v.R.string.pay_failed), message.getText().toString());
        assertFalse(SPUtils.getUser().getIsVip());
    }

    @Test
    public void payingWithoutAnAccountOffersTheLoginInstead() throws Exception {
        SPUtils.clearLogin();
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        activity.findViewById(R.id.ali_pay).performClick();
        activity.findViewById(R.id.vip_pay_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("立即登录", ((TextView) dialog.findViewById(com.tang.project.R.id.btn_ok)).getText().toString());
        assertEquals("/album/vip/products", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void suggestionIsSentAndAnEmptyOneRefused() throws Exception {
        SuggestionActivity activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        EditText suggestion = activity.findViewById(R.id.as_et_suggestion);

        activity.findViewById(R.id.as_btn_logot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(suggestion.getError());
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        suggestion.setText("相册能否按日期排序");
        ((EditText) activity.findViewById(R.id.as_et_contact)).setText("qq 10001");
        activity.findViewById(R.id.as_btn_logot).performClick();

        RecordedRequest sent = nextRequest();
        assertEquals("/album/feedback", sent.getPath());
        JsonObject body = new JsonParser().parse(sent.getBody().readUtf8()).getAsJsonObject();
        assertEquals("相册能否按日期排序", body.get("content").getAsString());
        assertEquals("qq 10001", body.get("contact").getAsString());
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_btn) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private RecordedRequest nextRequest() throws InterruptedException {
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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
