/*
 * Stands in for the Alipay app behind the maker's Alipay helper (apache.rio.kluas_third): a payment
 * always ends unpaid ("6001", cancelled), answered later on the main thread as the Alipay result event.
 */
package apache.rio.kluas_third.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import apache.rio.kluas_third.alipay.event.AliPayEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AlipayUtils {

    public static void ailiPay(String orderInfo, Context context) {
        final Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new AliPayEvent(result));
            }
        });
    }
}
