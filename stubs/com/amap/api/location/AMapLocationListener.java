/*
 * Stands in for the AMap location SDK's listener (com.amap.api.location).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
