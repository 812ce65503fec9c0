/*
 * Gson target that nests forecasts, each with its casts, all read from JSON keys of the same
 * names. Values such as temperatures stay strings as sent, and no getters are defined.
 */
package com.fh.amap.api.bean;

import java.util.List;

/**
 * Answer of weatherInfo with extensions "all": the forecast of a city, one cast a day.
 */
public class WeatherAllModel {

    private String status;
    private List<Forecast> forecasts;

    public static class Forecast {
        private String city;
        private String reporttime;
        private List<Cast> casts;
    }

    public static class Cast {
        private String date;
        private String week;
        private String dayweather;
        private String nightweather;
        private String daytemp;
        private String nighttemp;
        private String daywind;
        private String daypower;
    }
}
