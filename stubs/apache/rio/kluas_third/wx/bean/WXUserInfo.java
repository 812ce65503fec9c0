/*
 * Stands in for the maker's WeChat user bean (apache.rio.kluas_third).
 */
package apache.rio.kluas_third.wx.bean;

import com.google.gson.Gson;

public class WXUserInfo {

    private String openid;
    private String nickname;
    private String headimgurl;

    public WXUserInfo(String openid, String nickname, String headimgurl) {
        this.openid = openid;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
