/*
 * Keeps one shared object that finds the device's current location and runs nearby place,
 * reverse-geocode and weather lookups. The static isWebAmap flag picks how location is found. When
 * it is true, the platform LocationManager supplies the fix, and the address comes from the
 * on-device Geocoder or from a server request made through FhAmapApiServiceHelper. When it is
 * false, an AMapLocationClient built at construction supplies the fix. Callers put an
 * OnResultCallBack into the shared queryCallBacks list and then start a request; the first
 * success, failure, denied permission or disabled provider notifies every queued callback, clears
 * the list and stops updates.
 */
package com.fh.amap.map.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.blankj.utilcode.util.ObjectUtils;
import com.fh.amap.api.FhAmapApiServiceHelper;
import com.fh.amap.api.base.AmapBaseObserver;
import com.fh.amap.api.bean.CoordinateModel;
import com.fh.amap.api.bean.PiosModel;
import com.fh.amap.api.bean.PiosModels;
import com.fh.amap.api.bean.WeatherAllModel;
import com.fh.amap.api.bean.WeatherModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FhAmapLocationManager {

    private static final String TAG = "FhAmap";
    /**
     * Chooses the location source: true uses the platform LocationManager, false uses the AMap
     * client. It is static, so initInstance must set it before the first getInstance call; the
     * constructor also writes it back.
     */
    private static boolean isWebAmap = true;


    /**
     * This is the context from the first getInstance call. Later calls reuse the existing instance
     * and ignore the context they pass.
     */
    private final Context mContext;
    /**
     * It is volatile so that the double-checked lock in getInstance hands other threads a fully
     * built object.
     */
    private static volatile FhAmapLocationManager instance;
    /**
     * It is static and fetched lazily by initLocation or initLocationByWebName. destory sets it to
     * null, so the next request fetches it again.
     */
    private static LocationManager locationManager;
    /**
     * Only one platform listener exists at a time. Each init method removes the old one from the
     * LocationManager before replacing it, so only the latest request mode receives fixes.
     */
    private LocationListener locationListener;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    private AMapLocationClient aMapLocationClient;
    private AMapLocationListener aMapLocationListener;

    /**
     * Holds callers waiting for one result. Every outcome path notifies all entries and then
     * clears the list. An outcome that arrives while the list is empty notifies no one, but
     * updates are still stopped.
     */
    List<OnResultCallBack> queryCallBacks = new ArrayList<>();
    List<com.amap.api.location.AMapLocationListener> listeners = new ArrayList<>();


    /**
     * Only getInstance calls this. It runs init, which in AMap mode builds and configures the
     * client but does not start it.
     */
    private FhAmapLocationManager(Context context, boolean isWeb) {
        mContext = context;
        isWebAmap = isWeb;
        init();
    }


    /**
     * Only init uses the value the flag has at construction, to decide whether to build the AMap
     * client. startLocation and startLocationByWebName read the flag again on every call.
     */
    public static void initInstance(boolean isWeb) {
        isWebAmap = isWeb;
    }

    /**
     * The unlocked first check skips the lock once an instance exists. The second check, made
     * inside the lock, stops two threads from both building one.
     */
    public static FhAmapLocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FhAmapLocationManager.class) {
                if (instance == null) {
                    instance = new FhAmapLocationManager(context, isWebAmap);
                }
            }
        }
        return instance;
    }

    /**
     * Web mode builds nothing here; the LocationManager is fetched when a request starts.
     */
    private void init() {
        if (isWebAmap) {
            return;
        }
        startAmapLocation();
    }

    /**
     * Creates the AMap client and attaches a listener that turns each fix into callback calls. Any
     * exception is printed and swallowed, which can leave aMapLocationClient null; startLocation
     * checks for that.
     */
    private void startAmapLocation() {
        try {
            //初始化定位
            aMapLocationClient = new AMapLocationClient(mContext);
            //设置定位回调监听
            aMapLocationListener = new com.amap.api.location.AMapLocationListener() {
                @Override
                public void onLocationChanged(com.amap.api.location.AMapLocation aMapLocation) {
                    // A null fix notifies no one, but updates are still stopped below. Queued
                    // callbacks therefore stay in the list until another request gets a result.
                    if (aMapLocation != null) {
                        // In the AMap location SDK, error code 0 means success. Any other code
                        // goes to onFailed along with the SDK's error text.
                        if (aMapLocation.getErrorCode() == 0) {
                            //可在其中解析amapLocation获取相应内容。
                            MLogger.d("定位成功，定位结果：" + aMapLocation.toString());
                            if (queryCallBacks != null && queryCallBacks.size() > 0) {
                                for (OnResultCallBack callback : queryCallBacks) {
                                    callback.onSucceed(aMapLocation);
                                }
                                queryCallBacks.clear();
                            }

                        } else {
                            //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                            MLogger.e("定位失败，errorCode:%d,  errorInfo:%s", aMapLocation.getErrorCode(), aMapLocation.getErrorInfo());
                            if (queryCallBacks != null && queryCallBacks.size() > 0) {
                                for (OnResultCallBack callback : queryCallBacks) {
                                    callback.onFailed(aMapLocation.getErrorCode(), aMapLocation.getErrorInfo());
                                }
                                queryCallBacks.clear();
                            }
                        }
                    }
                    // Updates stop after the first callback, so the 4000 ms periodic mode set
                    // below gives one fix per request.
                    releaseAndroidLocations();

                }
            };

            aMapLocationClient.setLocationListener(aMapLocationListener);

            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

//设置定位模式为Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

//设置定位间隔,单位毫秒。
            mLocationOption.setInterval(4000);

//给定位客户端对象设置定位参数
            aMapLocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks fine-location permission first. If it is denied, every queued callback gets code 200
     * and updates are stopped. Web mode then asks the first enabled provider for updates with a
     * 2000 ms minimum interval and a 20 m minimum distance; AMap mode starts the client instead.
     */
    private void startLocation() {
        Log.d(TAG, "startLocation()");
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            MLogger.e("定位权限被拒绝~~~~~");
            if (queryCallBacks != null && queryCallBacks.size() > 0) {
                for (OnResultCallBack callback : queryCallBacks) {
                    callback.onFailed(200, "定位权限被拒绝!");
                }
                queryCallBacks.clear();
            }
            releaseAndroidLocations();
            return;
        }
        if (isWebAmap) {
            initLocation();

            // Providers are tried in a fixed order: network, then GPS, then passive. Only the
            // first enabled one is registered.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Log.d(TAG, "startLocationByWeb()， isProviderEnabled ：" + LocationManager.NETWORK_PROVIDER);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 20, locationListener);
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Log.d(TAG, "startLocationByWeb()， isProviderEnabled ：" + LocationManager.GPS_PROVIDER);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 20, locationListener);
            } else if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                Log.d(TAG, "startLocationByWeb()， isProviderEnabled ：" + LocationManager.PASSIVE_PROVIDER);
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 2000, 20, locationListener);
            } else {
                // If no provider is enabled, nothing is registered and no callback is told, so
                // queued entries stay in queryCallBacks.
                Log.d(TAG, "startLocationByWeb()，  isProviderEnabled ： false");
            }
        } else {
            MLogger.e("定位权限已授予,开始定位....");
            if (aMapLocationClient != null) {
                aMapLocationClient.startLocation();
            }
        }
    }

    /**
     * Follows the same steps as startLocation, but installs the listener from
     * initLocationByWebName, which gets the address from a server request. Here the network
     * provider uses a 200 ms minimum interval, while GPS and passive use 3000 ms.
     */
    private void startLocationByWebName() {
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            MLogger.e("定位权限被拒绝~~~~~");
            if (queryCallBacks != null && queryCallBacks.size() > 0) {
                for (OnResultCallBack callback : queryCallBacks) {
                    callback.onFailed(200, "定位权限被拒绝!");
                }
                queryCallBacks.clear();
            }
            releaseAndroidLocations();
            return;
        }
        if (isWebAmap) {
            initLocationByWebName();

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Log.d(TAG, "startLocationByWebName()， isProviderEnabled ：" + LocationManager.NETWORK_PROVIDER);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 200, 20, locationListener);
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Log.d(TAG, "startLocationByWebName()， isProviderEnabled ：" + LocationManager.GPS_PROVIDER);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 20, locationListener);
            } else if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                Log.d(TAG, "startLocationByWebName()， isProviderEnabled ：" + LocationManager.PASSIVE_PROVIDER);
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 3000, 20, locationListener);
            } else {
                Log.d(TAG, "startLocationByWebName()，  isProviderEnabled ： false");
            }
        } else {
            MLogger.e("定位权限已授予,开始定位....");
            if (aMapLocationClient != null) {
                aMapLocationClient.startLocation();
            }
        }
    }

    /**
     * Builds the listener that startLocation uses in web mode. Any earlier listener is
     * unregistered first so it stops receiving updates. Each fix is wrapped as an AMapLocation,
     * filled with address fields from Geocoder, and passed to every queued callback.
     */
    private void initLocation() {
        if (locationManager == null) {
            Log.d(TAG, "initLocation()" + "  locationManager  null");
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }

        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }

        Log.d(TAG, "initLocation()");
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.d(TAG, "initLocation,onLocationChanged() : location = " + location);
                // The wrapped location carries the coordinates. If Geocoder throws an IOException
                // or returns no address, the address fields stay unset, yet callbacks still get
                // onSucceed.
                AMapLocation aMapLocation = new AMapLocation(location);
                //逆地理编码获取地址描述信息
                Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
                try {
                    List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    //解析Address中的所有信息
                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);
                        // Joins the non-empty address parts, from country down to feature name,
                        // each followed by "-". For example, parts A, B and C with the rest empty
                        // give "A-B-C-", and the trailing dash is removed below to leave "A-B-C".
                        StringBuilder addressDescription = new StringBuilder();
                        if (ObjectUtils.isNotEmpty(address.getCountryName())) {
                            addressDescription.append(address.getCountryName()).append("-");
                        }
                        if (ObjectUtils.isNotEmpty(address.getAdminArea())) {
                            addressDescription.append(address.getAdminArea()).append("-");
                        }
                        if (ObjectUtils.isNotEmpty(address.getLocality())) {
                            addressDescription.append(address.getLocality()).append("-");
                        }
                        if (ObjectUtils.isNotEmpty(address.getSubLocality())) {
                            addressDescription.append(address.getSubLocality()).append("-");
                        }
                        if (ObjectUtils.isNotEmpty(address.getSubAdminArea())) {
                            addressDescription.append(address.getSubAdminArea()).append("-");
                        }
                        if (ObjectUtils.isNotEmpty(address.getThoroughfare())) {
                            addressDescription.append(address.getThoroughfare()).append("-");
                        }
                        if (ObjectUtils.isNotEmpty(address.getSubThoroughfare())) {
                            addressDescription.append(address.getSubThoroughfare()).append("-");
                        }
                        if (ObjectUtils.isNotEmpty(address.getFeatureName())) {
                            addressDescription.append(address.getFeatureName()).append("-");
                        }
                        // Every appended part ends with a dash, so the last dash is always the
                        // trailing one. A builder with nothing in it is left alone.
                        if (ObjectUtils.isNotEmpty(addressDescription.toString())) {
                            if (addressDescription.toString().contains("-")) {
                                addressDescription.deleteCharAt(addressDescription.lastIndexOf("-"));
                            }
                        }
                        aMapLocation.setCountry(address.getCountryName());
                        aMapLocation.setProvince(address.getAdminArea());
                        aMapLocation.setCity(address.getLocality());
                        // District falls back to the locality when the sub-locality is empty.
                        // Street comes from the sub-admin area, and both the POI and AOI names
                        // come from the feature name.
                        aMapLocation.setDistrict(ObjectUtils.isNotEmpty(address.getSubLocality()) ? address.getSubLocality() : address.getLocality());
                        aMapLocation.setStreet(address.getSubAdminArea());
                        aMapLocation.setNumber(address.getSubThoroughfare());
                        aMapLocation.setPoiName(address.getFeatureName());
                        aMapLocation.setAoiName(address.getFeatureName());
                        aMapLocation.setDescription(addressDescription.toString());
                        aMapLocation.setAddress(addressDescription.toString());

                    }
                } catch (IOException e) {
                    // After an I/O failure, execution still reaches the success notification
                    // below, carrying coordinates only.
                    e.printStackTrace();
                }


                if (queryCallBacks != null && queryCallBacks.size() > 0) {
                    for (OnResultCallBack callback : queryCallBacks) {
                        callback.onSucceed(aMapLocation);
                    }
                    queryCallBacks.clear();
                }
                releaseAndroidLocations();

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            // If the provider is turned off during a request, queued callbacks get code 400 with
            // the provider name as the message.
            @Override
            public void onProviderDisabled(String provider) {
                if (queryCallBacks != null && queryCallBacks.size() > 0) {
                    for (OnResultCallBack callback : queryCallBacks) {
                        callback.onFailed(400, provider);
                    }
                    queryCallBacks.clear();
                }
                releaseAndroidLocations();
            }
        };
    }


    /**
     * A listener variant that sends each fix to the server via regeobygps. Results reach callers
     * through the CoordinateModel overload of onSucceed.
     */
    private void initLocationByWebName() {
        if (locationManager == null) {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
        Log.d(TAG, "initLocationByWebName()");
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.d(TAG, "initLocationByWebName,onLocationChanged() : location = " + location);

                // Updates are removed only inside the observer, after the server replies. The
                // first reply to arrive notifies and clears the queued callbacks.
                regeobygps(location, new AmapBaseObserver<CoordinateModel>() {
                    @Override
                    public void onNext(CoordinateModel coordinateModel) {
                        // A result counts as success only when the model, its regeocode and its
                        // address component are all present. Otherwise every queued callback gets
                        // code 500.
                        if (coordinateModel != null && coordinateModel.getRegeocode() != null && coordinateModel.getRegeocode().getAddressComponent() != null) {
                            if (queryCallBacks != null && queryCallBacks.size() > 0) {
                                AMapLocation aMapLocation = new AMapLocation(location);

                                for (OnResultCallBack callback : queryCallBacks) {
                                    callback.onSucceed(coordinateModel);
                                }
                                queryCallBacks.clear();
                            }
                        } else {
                            if (queryCallBacks != null && queryCallBacks.size() > 0) {
                                for (OnResultCallBack callback : queryCallBacks) {
                                    callback.onFailed(500, "服务器获取定位信息失败");
                                }
                                queryCallBacks.clear();
                            }
                        }

                        releaseAndroidLocations();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and response errors arrive here. The throwable's message is
                        // added to the text passed with code 500.
                        if (queryCallBacks != null && queryCallBacks.size() > 0) {
                            for (OnResultCallBack callback : queryCallBacks) {
                                callback.onFailed(500, "服务器返回错误：" + e.getMessage());
                            }
                            queryCallBacks.clear();
                        }
                        releaseAndroidLocations();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

                if (queryCallBacks != null && queryCallBacks.size() > 0) {
                    for (OnResultCallBack callback : queryCallBacks) {
                        callback.onFailed(400, provider);
                    }
                    queryCallBacks.clear();
                }
                releaseAndroidLocations();


            }
        };
    }


    /**
     * Every outcome path calls this. locationListener stays assigned, so the next init call can
     * unregister it from the LocationManager.
     */
    private void releaseAndroidLocations() {
        Log.d(TAG, "releaseAndroidLocations()");
        stopLocation();
    }

    /**
     * Stops both sources whatever the mode. Each is null-checked, so a source that was never
     * created is skipped.
     */
    private void stopLocation() {
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
        }
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }


    /**
     * Sends the coordinates longitude first, as "longitude,latitude". For example, latitude 22.5
     * and longitude 113.9 give "113.9,22.5".
     */
    public void regeo(Location location, AmapBaseObserver<CoordinateModel> amapBaseObserver) {
        Log.e(TAG, "regeo: " + location.getLongitude() + "###" + location.getLatitude() + "###");
        FhAmapApiServiceHelper.getInstance().regeo(location.getLongitude() + "," + location.getLatitude(), "100", amapBaseObserver);
    }

    /**
     * Builds the same "longitude,latitude" string as regeo but calls the regeobygps service;
     * initLocationByWebName uses this path.
     */
    public void regeobygps(Location location, AmapBaseObserver<CoordinateModel> amapBaseObserver) {
        Log.e(TAG, "regeobygps: " + location.getLongitude() + "###" + location.getLatitude() + "###");
        String loc = location.getLongitude() + "," + location.getLatitude();
        FhAmapApiServiceHelper.getInstance().regeobygps(loc, "100", amapBaseObserver);
    }

    /**
     * Reverse-geocodes on the device and pulls the feature text out of Address.toString() instead
     * of using getters. If no address is found or an IOException occurs, it returns a fixed
     * fallback string.
     */
    public String getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        try {
            List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
            if (list != null && list.size() > 0) {
                Address address = list.get(0);

                String address_info = address.toString();
                String sub_1 = "1:\"";
                int indexof_1 = address_info.indexOf(sub_1);
                String temp_1 = address_info.substring(indexof_1 + 3, address_info.length());
                int indexof_2 = temp_1.indexOf("\"");
                String result = indexof_2 >= 0 ? temp_1.substring(0, indexof_2) : "";


                String sub_2 = "feature=";
                int indexof_3 = address_info.indexOf(sub_2);
                // 8 is the length of "feature=", so the cut starts right after it, and the next
                // comma ends the value. For example, "...feature=Park,admin=..." gives "Park".
                String temp_2 = address_info.substring(indexof_3 + 8, address_info.length());
                int indexof_4 = temp_2.indexOf(",");
                String result2 = temp_2.substring(0, indexof_4)  ;

                return result2;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "获取失败";
    }

    /**
     * Returns without calling the listener if point is null. Web mode calls placearoundv5 with the
     * keyword and "longitude,latitude", then turns the POIs into a PoiResult. Otherwise an AMap
     * PoiSearch runs by keyword and city, asking for page 1 with 20 results, limited to 5000 m
     * around point.
     */
    public void startSearch(String keyword, String city, LatLonPoint point, PoiSearch.OnPoiSearchListener onPoiSearchListener) {
        if (point == null) {
            return;
        }
        if (isWebAmap) {
            //获取点附近搜索
            FhAmapApiServiceHelper.getInstance().placearoundv5(keyword, point.getLongitude() + "," + point.getLatitude(),new AmapBaseObserver<PiosModels>() {
                @Override
                public void onNext(PiosModels piosModels) {
                    String location;
                    String lat, lng;
                    PoiItem mPoiItem;
                    ArrayList<PoiItem> mPoiItems = new ArrayList<>();
                    double latitude;
                    double longitude;
                    for (PiosModel entry : piosModels.getPois()) {
                        location = entry.getLocation();
                        // POIs with an empty location string are skipped and never reach the
                        // result.
                        if (TextUtils.isEmpty(location)) {
                            continue;
                        }
                        // The location string is "longitude,latitude". For example, "116.48,39.99"
                        // gives longitude 116.48 and latitude 39.99. LatLonPoint takes latitude
                        // first.
                        int index = location.indexOf(",");
                        lng = location.substring(0, index);
                        lat = location.substring(index + 1, location.length());
                        longitude = Double.valueOf(lng);//转成double
                        latitude = Double.valueOf(lat);//转成double
                        LatLonPoint point = new LatLonPoint(latitude, longitude);
                        mPoiItem = new PoiItem(entry.getId(), point, entry.getName(), entry.getAddress());
                        mPoiItems.add(mPoiItem);
                    }
                    //生成PoiResult对象
                    PoiResult poiresult = PoiResult.createPagedResult(null, null, null, null, 1, 1, mPoiItems);

                    if (onPoiSearchListener != null) {
                        // Reports with code 1000, the success code in the AMap search API, so
                        // listeners that check for it accept this result.
                        onPoiSearchListener.onPoiSearched(poiresult, 1000);
                    }

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                }
            });
        } else {

            //关键字、查询类型、查询城市。
            query = new PoiSearch.Query(keyword, "", city);
            //每页显示数据的数量
            query.setPageSize(20);
            //查询第一页
            query.setPageNum(1);

            try {
                // The PoiSearch constructor can throw AMapException. In that case the exception is
                // printed and the listener is never called.
                poiSearch = new PoiSearch(mContext, query);

                //设置异步监听
                poiSearch.setOnPoiSearchListener(onPoiSearchListener);
                if (point != null) {
                    //圆形边界
                    //参数：中心点坐标、范围（单位为米）、是否查询周边
                    poiSearch.setBound(new PoiSearch.SearchBound(point, 5000, true));
                }
                //调用异步方法
                poiSearch.searchPOIAsyn();
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Passes straight to the helper; the result or error arrives on the given observer.
     */
    public void weatherBaseInfo(String city, AmapBaseObserver<WeatherModel> amapBaseObserver) {

        FhAmapApiServiceHelper.getInstance().weatherBaseInfo(city, amapBaseObserver);
    }


    /**
     * Passes straight to the helper for the full weather data; results arrive on the given
     * observer.
     */
    public void weatherAllInfo(String city, AmapBaseObserver<WeatherAllModel> amapBaseObserver) {

        FhAmapApiServiceHelper.getInstance().weatherAllInfo(city, amapBaseObserver);
    }


    /**
     * Unregisters the platform listener, drops the static LocationManager and clears the
     * singleton, so the next getInstance builds a new manager.
     */
    public void destory() {
        if (locationManager != null) {
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
                locationListener = null;
            }
            locationManager = null;
        }
        instance = null;
    }


    /**
     * Queues the callback and then starts a request. Several calls made before a result arrives
     * each add an entry, and one outcome notifies them all together. In web mode each call also
     * rebuilds the listener.
     */
    public void queryCurrentLocation(OnResultCallBack callBack) {
        queryCallBacks.add(callBack);
        startLocation();
    }


    /**
     * In web mode the result arrives through onSucceed(CoordinateModel). In AMap mode it starts
     * the same client as queryCurrentLocation, so the AMapLocation overload is used.
     */
    public void queryCurrentLocationByWebName(OnResultCallBack callBack) {
        queryCallBacks.add(callBack);
        startLocationByWebName();
    }


    /**
     * Which onSucceed overload fires depends on the start path and the mode. onFailed receives
     * code 200 for denied permission, 400 for a disabled provider with its name as the message,
     * 500 for a failed server reverse-geocode, or the AMap SDK's own error code.
     */
    public interface OnResultCallBack {
        void onSucceed(AMapLocation aMapLocation);

        void onSucceed(CoordinateModel coordinateModel);

        void onFailed(int errCode, String errInfo);
    }
}
