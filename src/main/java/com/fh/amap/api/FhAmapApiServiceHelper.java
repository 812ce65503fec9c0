/*
 * Singleton Retrofit client for the weather, place-search and reverse-geocoding endpoints declared
 * in FhAmapApiService. getBaseUrl and applyOptions supply the base URL and builder options: a
 * logging interceptor, a parameter interceptor and a Gson converter that passes bodies through
 * unchanged. The constructor builds the service proxy with create. Each public method fills in
 * fixed query values, runs its request on the IO scheduler and delivers the result to the caller's
 * observer on the Android main thread.
 */
package com.fh.amap.api;

import com.blankj.utilcode.util.GsonUtils;
import com.fh.amap.api.base.AmapBaseObserver;
import com.fh.amap.api.base.BaseGsonConverterFactory;
import com.fh.amap.api.base.BaseRetrofitWrapManager;
import com.fh.amap.api.base.FhAmapBuildConfig;
import com.fh.amap.api.base.RetrofitWrap;
import com.fh.amap.api.bean.CoordinateModel;
import com.fh.amap.api.bean.PiosModels;
import com.fh.amap.api.bean.WeatherAllModel;
import com.fh.amap.api.bean.WeatherModel;
import com.fh.amap.api.interceptor.InterceptorUtil_fhamap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FhAmapApiServiceHelper extends BaseRetrofitWrapManager {

    private static final String TAG = "FhAmapApiServiceHelper";
    private FhAmapApiService apiService;
    // 是否加密
    private static final boolean isAes = false;


    private FhAmapApiServiceHelper() {
        apiService = create(FhAmapApiService.class);
    }

    /**
     * Holder
     */
    private static class Holder {
        /**
         * With the holder idiom, the instance is built on the first getInstance call, and JVM
         * class initialization makes that happen once even across threads.
         */
        private static final FhAmapApiServiceHelper INSTANCE = new FhAmapApiServiceHelper();
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static FhAmapApiServiceHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public String getBaseUrl() {
        return FhAmapBuildConfig.BASE_URL;
    }

    @Override
    public void applyOptions(RetrofitWrap.Builder retrofitWrapBuilder) {
        retrofitWrapBuilder.addInterceptor(InterceptorUtil_fhamap.getLogInterceptor());
        // Interceptors are added in order, logging first, then a parameter interceptor built with
        // this fixed string argument.
        retrofitWrapBuilder.addInterceptor(InterceptorUtil_fhamap.getParamsInterceptor("_wwwfanghenetcom"));
        // Overriding decryptIfNeed to return the body unchanged means responses are parsed as
        // plain JSON.
        BaseGsonConverterFactory converterFactory = new BaseGsonConverterFactory(GsonUtils.getGson()) {
            @Override
            protected String decryptIfNeed(String body) {
                return body;
            }
        };
        retrofitWrapBuilder.addConverterAdapter(converterFactory);
    }

    /**
     * 天气简略
     * @param city
     * @param baseObserver
     */
    public void weatherBaseInfo(String city,AmapBaseObserver<WeatherModel> baseObserver){
        // "base" asks for the brief weather; weatherAllInfo sends "all" to the same path and
        // parses the result into WeatherAllModel.
        apiService.weatherBaseInfo(city,"base")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }
    /**
     * 天气所有
     * @param city
     * @param baseObserver
     */
    public void weatherAllInfo(String city,AmapBaseObserver<WeatherAllModel> baseObserver){
        apiService.weatherAllInfo(city,"all")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }
    /**
     * 获取地址信息
     * @param location
     * @param radius
     */
    public void regeo(String location, String radius,AmapBaseObserver<CoordinateModel> baseObserver){
        // The two reverse-geocoding methods differ only in endpoint path; both send extensions
        // "all" with the caller's location and radius.
        apiService.regeo(location, radius, "all")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }
    /**
     * 获取地址信息
     * @param location
     * @param radius
     */
    public void regeobygps(String location, String radius,AmapBaseObserver<CoordinateModel> baseObserver){
        apiService.regeobygps(location, radius, "all")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }
    /*** 地点搜索，不需要传页码
     *
     * @param keywords
     * @param location
     */
    public void placearoundv5(String keywords,String location,AmapBaseObserver<PiosModels> baseObserver){
        // No paging parameter is sent, only the keywords and the location.
        apiService.placearoundv5(keywords, location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }

}
