package com.common.tang;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.common.tang.config.MyConstant;
import com.fh.amap.map.utils.FhAmapLocationManager;
import com.qweather.sdk.view.HeConfig;

import localserver.weather.WeatherServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;

/**
 * Runs the local weather server (cities.json) for each test with the app pointed at it and its key
 * set as the splash sets it; the location permissions are granted and the network provider reports
 * where locateAt() puts the user.
 */
public class WeatherServerRule extends ExternalResource {

    private WeatherServer server;
    private Application app;

    @Override
    protected void before() throws Throwable {
        server = new WeatherServer(new File("src/test/resources/weather/cities.json"));
        System.setProperty(HeConfig.BASE_URL_PROPERTY, server.start(0));
        HeConfig.init(MyConstant.PUBLIC_ID, MyConstant.APK_KEY);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The location manager lives on from test to test.
        FhAmapLocationManager.getInstance(app).destory();
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(HeConfig.BASE_URL_PROPERTY);
        FhAmapLocationManager.getInstance(app).destory();
    }

    public void locateAt(double lon, double lat) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locationManager().simulateLocation(location);
    }

    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }
}
