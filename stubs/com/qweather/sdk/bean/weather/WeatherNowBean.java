/*
 * Stands in for the QWeather SDK's current weather result (com.qweather.sdk.bean.weather), read by Gson.
 */
package com.qweather.sdk.bean.weather;

public class WeatherNowBean {

    private String code;
    private NowBaseBean now;

    public String getCode() {
        return code;
    }

    public NowBaseBean getNow() {
        return now;
    }

    /**
     * The SDK's now block also has wind and humidity readings.
     */
    public static class NowBaseBean {
        private String temp;
        private String text;

        public String getTemp() {
            return temp;
        }

        public String getText() {
            return text;
        }
    }
}
