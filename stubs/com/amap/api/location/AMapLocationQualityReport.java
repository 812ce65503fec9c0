/*
 * Stands in for the AMap location SDK's quality report (com.amap.api.location). The stand-in client
 * reads the device's own last fix: it scans no Wi-Fi and uses no network.
 */
package com.amap.api.location;

public class AMapLocationQualityReport {

    private final int gpsSatellites;

    AMapLocationQualityReport(int gpsSatellites) {
        this.gpsSatellites = gpsSatellites;
    }

    public boolean isWifiAble() {
        return false;
    }

    public int getGPSSatellites() {
        return gpsSatellites;
    }

    public String getNetworkType() {
        return "";
    }

    public long getNetUseTime() {
        return 0;
    }
}
