/*
 * Stands in for the maker's unpublished com.tang.project module: the app-wide session state. The user
 * starts as the one MyUtils.saveUserToLocal last stored, else as an empty user (not a VIP).
 */
package com.tang.project.config;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tang.project.bean.response.ConfigShareVo;
import com.tang.project.bean.response.GoodsInfoCliVo;
import com.tang.project.bean.response.UserVo;
import com.tang.project.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class GlobalInfo {

    public static final String KEY_USER_INFO = "user_info";

    public static UserVo userInfo = restoreUser();
    public static List<GoodsInfoCliVo> goodsInfoCliVos = new ArrayList<>();
    public static ConfigShareVo configShareVo;

    private static UserVo restoreUser() {
        String json = (String) SPUtils.get(Utils.getApp(), KEY_USER_INFO, "");
        UserVo user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserVo.class);
        return user == null ? new UserVo() : user;
    }
}
