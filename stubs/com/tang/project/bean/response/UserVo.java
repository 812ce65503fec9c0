/*
 * Stands in for the maker's unpublished com.tang.project module: a backend response bean (Gson target).
 */
package com.tang.project.bean.response;

import com.google.gson.Gson;

public class UserVo {

    private long id;
    private int vip;
    private String vipExpireDate;
    private String nickname;
    private String avatar;
    private String mobile;
    private int userType;
    private String token;

    public long getId() {
        return id;
    }

    public int getVip() {
        return vip;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
