/*
 * Fires two independent start-up requests and stores their answers in shared GlobalInfo fields
 * that other code reads. Neither request waits for the other. Each result is written only when the
 * response counts as successful and carries data, so a failed or empty answer leaves the previous
 * value in place.
 */
package com.common.tang.helper;

import android.content.Context;

import com.common.tang.net.MethodsRequest;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.response.GoodsInfoCliVo;
import com.tang.project.bean.response.UserVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;

import java.util.List;

/**
 * Start-up requests to the app server: the account of this device (or of the logged-in user) and
 * the VIP goods that the VIP screen offers.
 */
public class AppInitialHelper {

    public static void appStartRequest(final Context context) {
        MethodsRequest.appStart(new BaseObserver<BaseEntity<UserVo>>() {
            @Override
            public void onNext(BaseEntity<UserVo> entity) {
                // The user is stored first and saveUserToLocal is called only after the field has
                // been replaced, so a failed call persists nothing.
                if (MyUtils.isResponseSuccess(entity) && entity.getData() != null) {
                    GlobalInfo.userInfo = entity.getData();
                    MyUtils.saveUserToLocal(context);
                }
            }
        });
        MethodsRequest.getVipInfo(new BaseObserver<BaseEntity<List<GoodsInfoCliVo>>>() {
            @Override
            public void onNext(BaseEntity<List<GoodsInfoCliVo>> entity) {
                if (MyUtils.isResponseSuccess(entity) && entity.getData() != null) {
                    GlobalInfo.goodsInfoCliVos = entity.getData();
                }
            }
        });
    }
}
