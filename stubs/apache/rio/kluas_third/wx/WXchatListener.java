/*
 * Stands in for the maker's WeChat listener (apache.rio.kluas_third); callers override what they use.
 */
package apache.rio.kluas_third.wx;

import apache.rio.kluas_third.wx.bean.WXUserInfo;

public abstract class WXchatListener {

    public void onFailed(Exception e) {
    }

    public void onSuccess(String result) {
    }

    public void onLoginSuccess(WXUserInfo userInfo) {
    }
}
