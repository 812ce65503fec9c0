/*
 * Stands in for the maker's unpublished kluas_base library: the account stored as "login_info".
 * toString() is JSON that Gson reads back; a token that is null is written as the text "null", which the
 * callers take for "no account yet".
 */
package apache.rio.kluas_base.bean;

import com.google.gson.JsonObject;

public class LoginBean {

    private String uid;
    private String mobile;
    private String nickname;
    private String avatar;
    private String token;
    private boolean isVip;
    private String vipExpireDate;
    private String vipExpireText;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(String vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public String getVipExpireText() {
        return vipExpireText;
    }

    public void setVipExpireText(String vipExpireText) {
        this.vipExpireText = vipExpireText;
    }

    @Override
    public String toString() {
        JsonObject json = new JsonObject();
        json.addProperty("uid", uid);
        json.addProperty("mobile", mobile);
        json.addProperty("nickname", nickname);
        json.addProperty("avatar", avatar);
        json.addProperty("token", String.valueOf(token));
        json.addProperty("isVip", isVip);
        json.addProperty("vipExpireDate", vipExpireDate);
        json.addProperty("vipExpireText", vipExpireText);
        return json.toString();
    }
}
