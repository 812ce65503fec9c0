/*
 * Stands in for the maker's QQ listener (apache.rio.kluas_third); callers override what they use.
 */
package apache.rio.kluas_third.qq;

import apache.rio.kluas_third.qq.bean.QQUserInfo;

public abstract class TencentListener {

    public void onFailed(Exception e) {
    }

    public void onSuccess(String result) {
    }

    public void onLoginSuccess(QQUserInfo userInfo, String openId) {
    }
}
