/*
 * Stands in for the QQ app behind the maker's QQ sign-in (apache.rio.kluas_third): it answers later
 * on the main thread with a local account made from the device.
 */
package apache.rio.kluas_third.qq;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import apache.rio.kluas_third.qq.bean.QQUserInfo;

import com.thl.thl_advertlibrary.utils.Fhad_DeviceUtil;

public class TencentHelper {

    public static void toTencentlogin(Context context, final TencentListener listener) {
        final String openId = "qq_" + Fhad_DeviceUtil.getDeviceId(context);
        final QQUserInfo userInfo = new QQUserInfo(Build.MODEL, "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginSuccess(userInfo, openId);
            }
        });
    }
}
