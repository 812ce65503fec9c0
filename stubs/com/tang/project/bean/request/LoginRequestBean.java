/*
 * Stands in for the maker's unpublished com.tang.project module: a backend request bean. Its
 * toString() is the JSON that MethodsRequest encrypts and sends.
 */
package com.tang.project.bean.request;

public class LoginRequestBean extends UserRequestBean {

    private int userType;
    private String mobile;
    private String openid;
    private String nickname;
    private String avatar;

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
