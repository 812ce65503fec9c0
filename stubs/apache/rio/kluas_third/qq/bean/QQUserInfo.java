/*
 * Stands in for the maker's QQ user bean (apache.rio.kluas_third).
 */
package apache.rio.kluas_third.qq.bean;

import com.google.gson.Gson;

public class QQUserInfo {

    private String openId;
    private String nickname;
    private String figureurl;

    public QQUserInfo(String nickname, String figureurl) {
        this.nickname = nickname;
        this.figureurl = figureurl;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
