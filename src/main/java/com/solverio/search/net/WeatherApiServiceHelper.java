/*
 * Wraps the QWeather SDK's weather and air-quality queries behind one shared instance, so callers
 * pass only a context, a location and a result listener. Each method forwards to the matching
 * static QWeather call and adds the language and unit taken from MyConstant. Results arrive later
 * through the listener rather than as a return value.
 */
package com.solverio.search.net;

import android.content.Context;

import com.common.tang.config.MyConstant;
import com.qweather.sdk.view.QWeather;

/**
 * 和风天气
 */

public class WeatherApiServiceHelper {
    //静态内部类---单例模式
    private static class Holder{
        /**
         * Created when Holder is first loaded, which is on the first getInstance call; class
         * initialization runs once, so every caller gets this same instance.
         */
        private static WeatherApiServiceHelper INSTANCE = new WeatherApiServiceHelper();
    }

    public static WeatherApiServiceHelper getInstance(){
        return Holder.INSTANCE;
    }



    public  void getWeather7Day( Context args, String location, QWeather.OnResultWeatherDailyListener onResultWeatherDailyListener){
        // The application context is handed to the SDK instead of the caller's context, so the
        // request does not keep a short-lived activity reachable.
        QWeather.getWeather7D(args.getApplicationContext(),location, MyConstant.DEFAULT_LANG, MyConstant.DEFAULT_UNIT,onResultWeatherDailyListener);
    }


    public  void getWeather15Day( Context args, String location, QWeather.OnResultWeatherDailyListener onResultWeatherDailyListener){
        QWeather.getWeather15D(args.getApplicationContext(),location, MyConstant.DEFAULT_LANG, MyConstant.DEFAULT_UNIT,onResultWeatherDailyListener);
    }

    public  void getWeather24Hourly( Context args, String location, QWeather.OnResultWeatherHourlyListener onResultWeatherHourlyListener){
        QWeather.getWeather24Hourly(args.getApplicationContext(),location, MyConstant.DEFAULT_LANG, MyConstant.DEFAULT_UNIT,onResultWeatherHourlyListener);
    }

    public  void getWeatherNow( Context args, String location, QWeather.OnResultWeatherNowListener onResultWeatherNowListener){
        QWeather.getWeatherNow(args.getApplicationContext(),location, MyConstant.DEFAULT_LANG, MyConstant.DEFAULT_UNIT,onResultWeatherNowListener);
    }

    public  void getAirNow( Context args, String location, QWeather.OnResultAirNowListener onResultAirNowListener){
        // Unlike the weather calls, the air-quality query takes only the language and no unit
        // argument.
        QWeather.getAirNow(args.getApplicationContext(),location, MyConstant.DEFAULT_LANG, onResultAirNowListener);
    }


}
