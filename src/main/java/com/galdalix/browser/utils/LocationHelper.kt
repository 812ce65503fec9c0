/*
 * Wraps one AMap location client that reports the device location to a callback supplied by the
 * caller. Construction binds the listener and a fixed set of options. startLocation and
 * stopLocation drive the client, and destroyLocation releases it, either when called directly or
 * on ON_DESTROY once the helper is added as a lifecycle observer. Each non-null result is
 * formatted into a multi-line report that goes only to the debug log, and then the raw
 * AMapLocation is handed to the callback.
 */
package com.galdalix.browser.utils

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

/**
 * The context is used only to reach its application context, and the callback is captured by the
 * listener below. Neither is kept as a separate field.
 */
class LocationHelper(context: Context, callback: (AMapLocation) -> Unit) : LifecycleObserver {

    /**
     * Created from the application context, so the client does not hold the possibly short-lived
     * context that was passed in.
     */
    var mLocationClient = AMapLocationClient(context.applicationContext)

    //异步获取定位结果
    val mLocationListener = object : AMapLocationListener{
        // Runs for each result the client delivers. Any non-null location reaches the callback,
        // whether the fix succeeded or failed, so the callback must check errorCode itself. A null
        // location is only logged.
        override fun onLocationChanged(location: AMapLocation?) {
            if (location != null) {
                val stringBuffer = StringBuffer()
                // Zero takes the success branch. Any other code, for example 12, takes the failure
                // branch, which logs the code, error info and detail instead of coordinates and
                // address fields.
                if (location.errorCode == 0) {
                    stringBuffer.append("定位成功" + "\n")
                    stringBuffer.append(
                        """
                        定位类型: ${location.locationType}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        经    度    : ${location.longitude}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        纬    度    : ${location.latitude}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        精    度    : ${location.accuracy}米
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        提供者    : ${location.provider}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        速    度    : ${location.speed}米/秒
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        角    度    : ${location.bearing}
                        """.trimIndent() + "\n"
                    )
                    // 获取当前提供定位服务的卫星个数
                    stringBuffer.append(
                        """
                        星    数    : ${location.satellites}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        国    家    : ${location.country}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        省            : ${location.province}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        市            : ${location.city}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        城市编码 : ${location.cityCode}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        区            : ${location.district}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        区域 码   : ${location.adCode}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        地    址    : ${location.address}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        兴趣点    : ${location.poiName}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        定位时间: ${location.time}
                        """.trimIndent() + "\n"
                    )
                } else {
                    //定位失败
                    stringBuffer.append("定位失败" + "\n")
                    stringBuffer.append(
                        """
                        错误码:${location.errorCode}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        错误信息:${location.errorInfo}
                        """.trimIndent() + "\n"
                    )
                    stringBuffer.append(
                        """
                        错误描述:${location.locationDetail}
                        """.trimIndent() + "\n"
                    )
                }
                // The quality report is appended after both branches, so it is logged for failed
                // fixes as well as successful ones.
                stringBuffer.append("***定位质量报告***").append("\n")
                stringBuffer.append("* WIFI开关：").append(if (location.getLocationQualityReport().isWifiAble()) "开启" else "关闭").append("\n")
                stringBuffer.append("* GPS星数：").append(location.getLocationQualityReport().getGPSSatellites()).append("\n")
                stringBuffer.append("* 网络类型：" + location.getLocationQualityReport().getNetworkType()).append("\n")
                stringBuffer.append("* 网络耗时：" + location.getLocationQualityReport().getNetUseTime()).append("\n")
                stringBuffer.append("****************").append("\n")

                // The assembled text is used only for logging and is never passed to the callback.
                val resultQuality = stringBuffer.toString()

                //输出定位报告
                Log.d("location", resultQuality)

                // The callback runs inside the listener, on whatever thread the client uses to
                // deliver results.
                callback.invoke(location)
            }else{
                // The callback is skipped here, so a caller waiting on it gets nothing for a null
                // result.
                Log.d("location", "定位失败，loc is null")
            }
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so mLocationClient
     * and mLocationListener are already set when this block reads them. If this block were moved
     * above the listener, it would pass null.
     */
    init {
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener)

        // The options are built and applied once, at construction. Changing them afterwards would
        // take another setLocationOption call on the client.
        var mLocationOption = getDefaultOption()
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
    }

    private fun getDefaultOption(): AMapLocationClientOption {
        val mLocationOption = AMapLocationClientOption()
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving//设置定位模式
        mLocationOption.isGpsFirst = false//设置是否gps优先
        mLocationOption.httpTimeOut = 10000//设置网络请求超时时间
        mLocationOption.interval = 2000//设置定位间隔
        mLocationOption.isNeedAddress = true//设置是否返回逆地理地址信息
        // A single fix is requested, so startLocation has to be called again for each new reading.
        mLocationOption.isOnceLocation = true//设置是否单次定位
        mLocationOption.isOnceLocationLatest = false//设置是否等待wifi刷新
        // This is a static call on the option class, not on mLocationOption, so the HTTPS protocol
        // is set beyond this one option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS) //设置网络请求的协议
        mLocationOption.isSensorEnable = false//设置是否使用传感器
        mLocationOption.isWifiScan = false//设置是否开启wifi扫描
        mLocationOption.isLocationCacheEnable = false //设置是否使用缓存定位
        mLocationOption.geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT//设置逆地理信息的语言
        return mLocationOption
    }

    /**
     * 开始定位
     */
    fun startLocation() {
        mLocationClient.startLocation()
    }

    /**
     * Unlike destroyLocation, this leaves onDestroy uncalled, so the same client can be started
     * again.
     */
    fun stopLocation() {
        // 停止定位
        mLocationClient.stopLocation()
    }

    /**
     * 销毁定位，监听组件销毁时销毁
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroyLocation() {
        Log.d("locationhelper", "destroyLocation")
        // 先停止定位
        mLocationClient.stopLocation()

        // Runs after stopLocation so that updates end before the client is released. The client is
        // never recreated, so any later start or stop call goes to this destroyed instance.
        mLocationClient.onDestroy()
    }
}
