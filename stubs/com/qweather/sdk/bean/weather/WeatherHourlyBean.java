/*
 * Stands in for the QWeather SDK's hourly forecast result (com.qweather.sdk.bean.weather), read by Gson.
 */
package com.qweather.sdk.bean.weather;

import java.util.List;

public class WeatherHourlyBean {

    private String code;
    private List<HourlyBean> hourly;

    public String getCode() {
        return code;
    }

    public List<HourlyBean> getHourly() {
        return hourly;
    }

    /**
     * The SDK's hourly entries also carry wind, humidity and pressure, which Gson skips.
     */
    public static class HourlyBean {
        private String fxTime;
        private String temp;
        private String icon;
        private String text;

        public String getFxTime() {
            return fxTime;
        }

        public String getTemp() {
            return temp;
        }

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }
    }
}
