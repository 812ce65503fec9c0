/*
 * Gson target of a reverse-geocode answer, filled by reflection from matching JSON names. Only
 * regeocode and its addressComponent have getters.
 */
package com.fh.amap.api.bean;

/**
 * Answer of regeo/regeobygps: the address found for a "lon,lat" point.
 */
public class CoordinateModel {

    private String status;
    private String info;
    /**
     * Null when the answer has no regeocode object.
     */
    private Regeocode regeocode;

    public Regeocode getRegeocode() {
        return regeocode;
    }

    public static class Regeocode {
        private String formatted_address;
        private AddressComponent addressComponent;

        public AddressComponent getAddressComponent() {
            return addressComponent;
        }
    }

    public static class AddressComponent {
        private String country;
        private String province;
        private String city;
        private String district;
        private String adcode;
    }
}
