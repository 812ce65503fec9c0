/*
 * Stands in for the maker's WeChat answer handler (apache.rio.kluas_third): a sign-in answer carries
 * the user, a payment answer its result code.
 */
package apache.rio.kluas_third.wx.net;

import apache.rio.kluas_third.wx.WXchatListener;
import apache.rio.kluas_third.wx.bean.WXUserInfo;

public class WxMgr {

    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public static void handlerResp(Object resp, WXchatListener listener) {
        if (resp instanceof WXUserInfo) {
            listener.onLoginSuccess((WXUserInfo) resp);
        } else if (resp instanceof Integer && (Integer) resp == ERR_OK) {
            listener.onSuccess("支付成功");
        } else {
            listener.onFailed(new Exception("微信支付未完成"));
        }
    }
}
