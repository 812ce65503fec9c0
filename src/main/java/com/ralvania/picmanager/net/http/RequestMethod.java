/*
 * Turns each album endpoint into one static call: api() builds or reuses a Retrofit client for
 * AlbumApi, and call() runs the request on RxJava's io scheduler and hands the result to the given
 * BaseObserver on the Android main thread. The client adds the stored user token to every request.
 * The base address is read again on each call, so changing it rebuilds the client on the next
 * request.
 */
package com.ralvania.picmanager.net.http;

import android.text.TextUtils;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_third.qq.bean.ShareBean;
import apache.rio.kluas_third.wx.bean.WxPayBean;

import com.common.tang.net.RetrofitFactory_Buss;
import com.ralvania.picmanager.bean.AliPayBean;
import com.ralvania.picmanager.bean.BaseModel;
import com.ralvania.picmanager.bean.FeedbackBean;
import com.ralvania.picmanager.bean.LogoutBean;
import com.ralvania.picmanager.bean.VipProductsBean;
import com.ralvania.picmanager.net.bean.BindRequestParams;
import com.ralvania.picmanager.net.bean.FeedbackParams;
import com.ralvania.picmanager.net.bean.LoginParams;
import com.ralvania.picmanager.net.bean.PayParams;
import com.ralvania.picmanager.net.retrofit.BaseObserver;
import com.solverio.search.BuildConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The album module's server calls. The server is the app's server, at the address of the system
 * property "app.server.url" (RetrofitFactory_Buss); answers come back on the main thread.
 */
public class RequestMethod {

    /**
     * The cached client and the address it was built for; both change only inside the synchronized
     * api().
     */
    private static AlbumApi sApi;
    private static String sBaseUrl;

    private static synchronized AlbumApi api() {
        // Falls back to BuildConfig.GENERALHOST when the property is unset.
        String baseUrl = System.getProperty(RetrofitFactory_Buss.BASE_URL_PROPERTY, BuildConfig.GENERALHOST);
        // Rebuilds on the first call and whenever the address differs from the cached one.
        if (sApi == null || !baseUrl.equals(sBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder();
                        // Read on every request, so signing in or out takes effect without a
                        // rebuild; an empty token or the text "null" sends no header.
                        String token = SPUtils.getUser().getToken();
                        if (!TextUtils.isEmpty(token) && !"null".equals(token)) {
                            request.header("token", token);
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            // Retrofit rejects a base URL whose path does not end in "/", so one is added: a base
            // ending in "api" becomes "api/", and album/share then resolves beneath it.
            sApi = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(AlbumApi.class);
            sBaseUrl = baseUrl;
        }
        return sApi;
    }

    /**
     * The Disposable is not returned; only the observer, through onSubscribe, can stop delivery.
     */
    private static <T> void call(Observable<T> observable, BaseObserver<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reads the signed-in account's details through the token header.
     */
    public static void GetLoginInfo(BaseObserver<BaseModel<LoginBean>> observer) {
        call(api().getLoginInfo(), observer);
    }

    /**
     * Sent with a token header only if one is already stored.
     */
    public static void skipLogin(LoginParams params, BaseObserver<BaseModel<LoginBean>> observer) {
        call(api().skipLogin(params), observer);
    }

    public static void BindPhoneNumber(BindRequestParams params, BaseObserver<FeedbackBean> observer) {
        call(api().bindPhoneNumber(params), observer);
    }

    public static void Logout(BaseObserver<LogoutBean> observer) {
        call(api().logout(), observer);
    }

    /**
     * Calls the account-deletion endpoint, unlike Logout.
     */
    public static void LogoutUser(BaseObserver<LogoutBean> observer) {
        call(api().logoutUser(), observer);
    }

    public static void GetVipList(BaseObserver<BaseModel<VipProductsBean>> observer) {
        call(api().getVipList(), observer);
    }

    /**
     * Orders the plan named in params and yields a WxPayBean.
     */
    public static void WxPay(PayParams params, BaseObserver<BaseModel<WxPayBean>> observer) {
        call(api().wxPay(params), observer);
    }

    public static void AliPay(PayParams params, BaseObserver<BaseModel<AliPayBean>> observer) {
        call(api().aliPay(params), observer);
    }

    /**
     * Sends the suggestion; only the answer's code is meaningful.
     */
    public static void FeedBack(FeedbackParams params, BaseObserver<FeedbackBean> observer) {
        call(api().feedBack(params), observer);
    }

    /**
     * Fetches the share content for the share dialog.
     */
    public static void GetShare(BaseObserver<BaseModel<ShareBean>> observer) {
        call(api().getShare(), observer);
    }
}
