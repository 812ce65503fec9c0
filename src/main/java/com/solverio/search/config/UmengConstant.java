/*
 * Maps a fixed set of UI action labels to short event names and passes each one to
 * MyApplication.MobClickAgent; any other label records nothing.
 */
package com.solverio.search.config;

import com.common.tang.MyApplication;

public class UmengConstant {
    /**
     * 添加埋点
     */

    public static void addBuriedPoint(String action) {
        // Matching is exact and case-sensitive, and a null action throws NullPointerException
        // because equals is called on it.
        if (action.equals("搜索-进入按钮")) {
            MyApplication.MobClickAgent("search");
        }else if (action.equals("计算器模式-开关")) {
            MyApplication.MobClickAgent("Calculator");
        }else if (action.equals("搜索框")) {
            MyApplication.MobClickAgent("search2");
        }else if (action.equals("私密空间-视频上传按钮")) {
            MyApplication.MobClickAgent("upload2");
        }else if (action.equals("私密空间-图片上传按钮")) {
            MyApplication.MobClickAgent("upload1");
        }else if (action.equals("私密空间-文件上传按钮")) {
            MyApplication.MobClickAgent("upload3");
        }


    }
}
