/*
 * Stands in for the QWeather SDK's city lookup result (com.qweather.sdk.bean.geo), read by Gson.
 */
package com.qweather.sdk.bean.geo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The SDK's GeoBean also has a result code and more location fields.
 */
public class GeoBean {

    @SerializedName("location")
    private List<LocationBean> locationBean;

    public List<LocationBean> getLocationBean() {
        return locationBean;
    }

    public static class LocationBean {
        private String id;
        private String name;
        private String adm2;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAdm2() {
            return adm2;
        }
    }
}
