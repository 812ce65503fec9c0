/*
 * Singleton that wraps two AMap search calls as RxJava Observables: the blocking request runs on
 * the io scheduler, and the result is delivered on the Android main thread. getGeocode resolves an
 * address within a city code, and calculateRouteDistance measures from one origin to a
 * destination. Query objects are built with the application context when the method is called, but
 * the search itself runs only when the Observable is subscribed.
 */
package com.selnovel.amap.map.utils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceSearch;
import com.blankj.utilcode.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AMapMapUtils {

    private AMapMapUtils() {
    }

    /**
     * getFromLocationName blocks, and an exception it throws inside create is routed to the
     * subscriber's onError. Each subscription repeats the search.
     */
    public Observable<List<GeocodeAddress>> getGeocode(String addressName, String cityAdCode) throws AMapException {
        GeocodeSearch geocodeSearch = new GeocodeSearch(Utils.getApp());
        GeocodeQuery geocodeQuery = new GeocodeQuery(addressName, cityAdCode);
        return Observable.create((ObservableOnSubscribe<List<GeocodeAddress>>) e -> {
            List<GeocodeAddress> geocodeAddressList = geocodeSearch.getFromLocationName(geocodeQuery);
            e.onNext(geocodeAddressList);
            e.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Lazy holder idiom: the instance is created when Holder is first loaded, and the JVM makes
     * that class initialization thread-safe.
     */
    public static AMapMapUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static AMapMapUtils INSTANCE = new AMapMapUtils();
    }


    /**
     * type is passed unchanged to setType, and only the first distance result is emitted.
     */
    public Observable<DistanceItem> calculateRouteDistance(LatLonPoint origin, LatLonPoint destination, int type) {

        try {
            DistanceSearch.DistanceQuery distanceQuery = new DistanceSearch.DistanceQuery();
            List<LatLonPoint> latLonPoints = new ArrayList<>();
            latLonPoints.add(origin);
            distanceQuery.setOrigins(latLonPoints);
            distanceQuery.setDestination(destination);
            distanceQuery.setType(type);//设置测量方式，散章距离/驾车距离/步行距离。
            DistanceSearch distanceSearch = new DistanceSearch(Utils.getApp());
            return Observable.create((ObservableOnSubscribe<DistanceItem>) e -> {
                // An empty result list makes get(0) throw inside create, which reaches the
                // subscriber as onError.
                e.onNext(distanceSearch.calculateRouteDistance(distanceQuery).getDistanceResults().get(0));
                e.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (AMapException e) {
            // An AMapException thrown while building the search is returned as an error
            // Observable, so callers handle both failure paths through onError.
            e.printStackTrace();
            return Observable.error(e);
        }

    }
}
