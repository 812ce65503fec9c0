package com.fh.amap.api;

import com.fh.amap.api.bean.CoordinateModel;
import com.fh.amap.api.bean.PiosModels;
import com.fh.amap.api.bean.WeatherAllModel;
import com.fh.amap.api.bean.WeatherModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 *  RetrofitWrap Service
 *
 */
public interface FhAmapApiService {
    /**
     * 天气基础信息
     *
     * @param city
     * @param extensions
     * @return
     */
    @GET("/Browser/GPSApi/weatherInfo")
    Observable<WeatherModel> weatherBaseInfo(@Query("city") String city, @Query("extensions") String extensions);

    /**
     *天气跟预测
     *
     * @param city
     * @param extensions
     * @return
     */
    @GET("/Browser/GPSApi/weatherInfo")
    Observable<WeatherAllModel> weatherAllInfo(@Query("city") String city, @Query("extensions") String extensions);


    /**
     * 地点搜索，不需要传页码
     *
     * @param keywords
     * @param location
     * @return
     */
    @GET("/Browser/GPSApi/placearoundv5")
    Observable<PiosModels> placearoundv5(@Query("keywords") String keywords, @Query("location") String location);

    /**
     * 获取地址信息
     * @param location
     * @param radius
     * @param extensions
     * @return
     */
    @POST("/Browser/GPSApi/regeo")
    Observable<CoordinateModel> regeo(@Query("location") String location, @Query("radius") String radius, @Query("extensions") String extensions);

    /**
     * 获取地址信息
     * @param location
     * @param radius
     * @param extensions
     * @return
     */
    @POST("/Browser/GPSApi/regeobygps")
    Observable<CoordinateModel> regeobygps(@Query("location") String location, @Query("radius") String radius, @Query("extensions") String extensions);

}
