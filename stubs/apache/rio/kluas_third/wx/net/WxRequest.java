/*
 * Stands in for the WeChat app behind the maker's WeChat requests (apache.rio.kluas_third). Sign-in
 * answers with a local account made from the device; a payment always ends unpaid. Each answer comes
 * back later on the main thread as the event that the WeChat callback would post.
 */
package apache.rio.kluas_third.wx.net;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import apache.rio.kluas_third.wx.WXchatListener;
import apache.rio.kluas_third.wx.bean.WXUserInfo;
import apache.rio.kluas_third.wx.bean.WxPayBean;
import apache.rio.kluas_third.wx.event.WxMsg;
import apache.rio.kluas_third.wx.event.WxPayMsg;

import com.thl.thl_advertlibrary.utils.Fhad_DeviceUtil;

import org.greenrobot.eventbus.EventBus;

public class WxRequest {

    public static void goLogin(Context context, WXchatListener listener) {
        WXUserInfo userInfo = new WXUserInfo("wx_" + Fhad_DeviceUtil.getDeviceId(context), Build.MODEL, "");
        post(new WxMsg(userInfo));
    }

    public static void goPay(Context context, WxPayBean payBean, WXchatListener listener) {
        post(new WxPayMsg(WxMgr.ERR_USER_CANCEL));
    }

    private static void post(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
