/*
 * Stands in for the QWeather SDK's request entry (com.qweather.sdk.view): it builds the v7 weather and
 * v2 city lookup requests, sends them through com.qweather.sdk.c.e to HeConfig's base URL and reads
 * the JSON answers with Gson. Listeners are called on the main thread.
 */
package com.qweather.sdk.view;

import android.content.Context;

import com.google.gson.Gson;
import com.qweather.sdk.b.f;
import com.qweather.sdk.bean.air.AirNowBean;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Range;
import com.qweather.sdk.bean.base.Unit;
import com.qweather.sdk.bean.geo.GeoBean;
import com.qweather.sdk.bean.weather.WeatherDailyBean;
import com.qweather.sdk.bean.weather.WeatherHourlyBean;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.c.e;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QWeather {

    private static final Gson GSON = new Gson();

    public static void getWeatherNow(Context context, String location, Lang lang, Unit unit, OnResultWeatherNowListener listener) {
        request(context, "/v7/weather/now", weatherParams(location, lang, unit), WeatherNowBean.class, listener);
    }

    public static void getWeather7D(Context context, String location, Lang lang, Unit unit, OnResultWeatherDailyListener listener) {
        request(context, "/v7/weather/7d", weatherParams(location, lang, unit), WeatherDailyBean.class, listener);
    }

    public static void getWeather15D(Context context, String location, Lang lang, Unit unit, OnResultWeatherDailyListener listener) {
        request(context, "/v7/weather/15d", weatherParams(location, lang, unit), WeatherDailyBean.class, listener);
    }

    public static void getWeather24Hourly(Context context, String location, Lang lang, Unit unit, OnResultWeatherHourlyListener listener) {
        request(context, "/v7/weather/24h", weatherParams(location, lang, unit), WeatherHourlyBean.class, listener);
    }

    public static void getAirNow(Context context, String location, Lang lang, OnResultAirNowListener listener) {
        request(context, "/v7/air/now", weatherParams(location, lang, null), AirNowBean.class, listener);
    }

    public static void getGeoCityLookup(Context context, String location, Range range, int number, Lang lang, OnResultGeoListener listener) {
        Map<String, String> params = weatherParams(location, lang, null);
        params.put("range", range.getCode());
        params.put("number", String.valueOf(number));
        request(context, "/v2/city/lookup", params, GeoBean.class, listener);
    }

    private static Map<String, String> weatherParams(String location, Lang lang, Unit unit) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("location", location);
        params.put("key", HeConfig.getKey());
        params.put("lang", lang.getCode());
        if (unit != null) {
            params.put("unit", unit.getCode());
        }
        return params;
    }

    private static <T> void request(Context context, String path, Map<String, String> params, final Class<T> type, final OnResultListener<T> listener) {
        HeContext.context = context.getApplicationContext();
        e.a().a(HeConfig.getBaseUrl() + path, params, new f<T>() {
            @Override
            public void a(List<String> json) {
                T bean;
                try {
                    bean = GSON.fromJson(json.get(0), type);
                } catch (RuntimeException ex) {
                    listener.onError(ex);
                    return;
                }
                if (bean == null) {
                    listener.onError(new RuntimeException("empty weather response"));
                } else {
                    listener.onSuccess(bean);
                }
            }

            @Override
            public void a(Throwable error) {
                listener.onError(error);
            }
        });
    }

    public interface OnResultListener<T> {
        void onError(Throwable throwable);

        void onSuccess(T bean);
    }

    public interface OnResultWeatherNowListener extends OnResultListener<WeatherNowBean> {
    }

    public interface OnResultWeatherDailyListener extends OnResultListener<WeatherDailyBean> {
    }

    public interface OnResultWeatherHourlyListener extends OnResultListener<WeatherHourlyBean> {
    }

    public interface OnResultAirNowListener extends OnResultListener<AirNowBean> {
    }

    public interface OnResultGeoListener extends OnResultListener<GeoBean> {
    }
}
