/*
 * Stands in for the QWeather SDK's daily forecast result (com.qweather.sdk.bean.weather), read by Gson.
 */
package com.qweather.sdk.bean.weather;

import java.io.Serializable;
import java.util.List;

public class WeatherDailyBean {

    private String code;
    private List<DailyBean> daily;

    public String getCode() {
        return code;
    }

    public List<DailyBean> getDaily() {
        return daily;
    }

    /**
     * Unlike the SDK's daily entry, this one keeps only daytime fields, with no night icon, text
     * or wind and no moon times, so Gson skips those keys.
     */
    public static class DailyBean implements Serializable {
        private String fxDate;
        private String sunrise;
        private String sunset;
        private String tempMax;
        private String tempMin;
        private String iconDay;
        private String textDay;
        private String windDirDay;
        private String windScaleDay;
        private String windSpeedDay;
        private String humidity;
        private String precip;
        private String uvIndex;

        public String getFxDate() {
            return fxDate;
        }

        public String getSunrise() {
            return sunrise;
        }

        public String getSunset() {
            return sunset;
        }

        public String getTempMax() {
            return tempMax;
        }

        public String getTempMin() {
            return tempMin;
        }

        public String getIconDay() {
            return iconDay;
        }

        public String getTextDay() {
            return textDay;
        }

        public String getWindDirDay() {
            return windDirDay;
        }

        public String getWindScaleDay() {
            return windScaleDay;
        }

        public String getWindSpeedDay() {
            return windSpeedDay;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getPrecip() {
            return precip;
        }

        public String getUvIndex() {
            return uvIndex;
        }
    }
}
