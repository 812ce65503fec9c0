/*
 * Keeps two app-server calls in their older request and answer shapes. Each static method creates
 * the OldAPI service on the shared business Retrofit and wraps the body with a MethodsRequest
 * helper. It runs the call on the IO scheduler and delivers the answer to the given observer on
 * the Android main thread.
 */
package com.common.tang.net;

import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.BaseRequestBean;
import com.tang.project.bean.request.CancelAccountRequestBean;
import com.tang.project.bean.request.ContentRequestBean;
import com.tang.project.bean.response.ConfigCsdSerVo;
import com.tang.project.net.retrofit.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The older forms of two app server calls: account cancelling without a typed answer, and the
 * customer service contacts as a list.
 */
public class MethodsRequest_old {

    /**
     * Relative paths resolve against the base URL. A path with a leading slash resolves from the
     * host root instead, dropping any path segment of the base URL.
     */
    interface OldAPI {
        @POST("commonconfig/personal/quit")
        Observable<BaseEntity> cancelAccount(@Body ContentRequestBean requestBean);

        @POST("/commonconfig/common/getCsdInfog")
        Observable<BaseEntity<List<ConfigCsdSerVo>>> getServerQQ(@Body ContentRequestBean requestBean);
    }

    /**
     * Sends a CancelAccountRequestBean wrapped by the user-content helper, and reads the answer as
     * a raw BaseEntity with no typed data.
     */
    public static void cancelAccount(BaseObserver<BaseEntity> observerSubscriber) {
        RetrofitFactory_Buss.getInstance().create(OldAPI.class)
                .cancelAccount(MethodsRequest.getContentUserRequestBean(new CancelAccountRequestBean()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }

    /**
     * The answer is a list of contacts, unlike the single ConfigCsdSerVo returned by
     * MethodsRequest.getServerQQ.
     */
    public static void getServerQQ(BaseObserver<BaseEntity<List<ConfigCsdSerVo>>> observerSubscriber) {
        RetrofitFactory_Buss.getInstance().create(OldAPI.class)
                .getServerQQ(MethodsRequest.getContentRequestBean(new BaseRequestBean()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerSubscriber);
    }
}
