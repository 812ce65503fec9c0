/*
 * Shows the weather for the device's current location. initData opens a cancellable progress
 * dialog and asks for the location permission. Once it is granted, AMap returns a position,
 * QWeather's geo lookup turns the coordinates into a city id, and that id starts two independent
 * queries. The hourly query fills the scrolling WeatherView chart. The daily query builds one tab
 * per forecast day, stores the days in the shared daily list and shows the first day's details.
 * Selecting a tab shows the details for the day at its position in that list.
 */
package com.galdalix.browser.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.common.tang.activity.MyBaseAppActivity;
import com.common.tang.dialog.LoadNetDialog;
import com.fh.amap.api.bean.CoordinateModel;
import com.fh.amap.map.utils.FhAmapLocationManager;
import com.google.android.material.tabs.TabLayout;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Range;
import com.qweather.sdk.bean.geo.GeoBean;
import com.qweather.sdk.bean.weather.WeatherDailyBean;
import com.qweather.sdk.bean.weather.WeatherHourlyBean;
import com.qweather.sdk.view.QWeather;
import com.tang.project.utils.DateUtils;
import com.solverio.search.R;
import com.solverio.search.net.WeatherApiServiceHelper;
import com.solverio.search.utils.WeatherUtil;
import com.solverio.search.weatherview.SunView;
import com.solverio.search.weatherview.WeatherView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 城市界面
 */
public class CityWeatherActivity extends MyBaseAppActivity {
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.tb_layout)
    TabLayout tabLayout;//tab切换
    @BindView(R.id.weather_view)
    WeatherView weatherView;

    @BindView(R.id.tv_temperature)
    TextView tvTemperature;
    @BindView(R.id.tv_weather)
    TextView tvWeather;
    @BindView(R.id.iv_weather)
    ImageView ivWeather;
    @BindView(R.id.tv_zhiwaixian)
    TextView tvZhiwaixian;
    @BindView(R.id.tv_shidu)
    TextView tvShidu;
    /**
     * Despite the Night name, setDailyData fills this with the daytime wind scale followed by the
     * 级 unit.
     */
    @BindView(R.id.tv_wind)
    TextView windSpeedNight;//风力
    /**
     * setDailyData fills this with the daytime wind direction.
     */
    @BindView(R.id.tv_wind_name)
    TextView windDirNight;//方向
    /**
     * Shows the day's precipitation value taken from getPrecip.
     */
    @BindView(R.id.tv_air_category)
    TextView tvAirCategory;//降水量

    @BindView(R.id.sun_view)
    SunView sunView;

    /**
     * Two places share this list. The daily callback replaces it, and the tab listener reads it by
     * tab position. It starts empty, so the listener's size check returns early until data
     * arrives.
     */
    List<WeatherDailyBean.DailyBean> daily=new ArrayList<>();

    ProgressDialog progressDialog;
    /**
     * Each call creates a new LoadNetDialog and overwrites the field. Back or a touch outside the
     * dialog can cancel it.
     */
    private void showloadingDialog() {
        progressDialog = new LoadNetDialog(this, com.tang.v.R.style.dialog);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // Exceptions from dismiss are swallowed, so several callbacks can call this, even more
        // than once.
        try {
            if (progressDialog != null) progressDialog.dismiss();
        } catch (Exception e) {
        }
    }
    @Override
    public void initializeView() {
        super.initializeView();
        /**
         * 如果标题是资源文件中拿就要写获取字符串方法
         * 如果回调处理点击事件添加参数
         */
        super.initPubTitleBar("", true);

    }

    @Override
    public void initData() {
        super.initData();
        // The dialog is shown before the permission request, so it covers the whole chain of
        // permission, location and network calls until one of the paths below closes it.
        showloadingDialog();
        initPermission();
    }

    private void initPermission() {
        PermissionUtils.permission("LOCATION")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        // This shows the toast and closes the dialog, then asks for the permission
                        // again through shouldRequest.
                        ToastUtils.showShort("定位失败，请开启权限");
                        dismissProgressDialog();
                        // again(true) carries on with the repeat request once the toast is shown
                        // and the dialog is closed.
                        shouldRequest.again(true);
                    }
                }).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                initLocation();
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // The toast and the dismissal happen only when permissionsDenied has entries.
                if (permissionsDenied.size() > 0) {
                    dismissProgressDialog();
                    ToastUtils.showShort("定位失败，请开启权限");
                }
            }
        }).request();
    }

    private void initLocation() {
        Log.d("FhAmap","CityWeatherActivity initLocation");
        // Only the AMapLocation overload acts. The CoordinateModel overload is empty.
        FhAmapLocationManager.getInstance(this).queryCurrentLocation(new FhAmapLocationManager.OnResultCallBack() {
            @Override
            public void onSucceed(CoordinateModel coordinateModel) {

            }

            @Override
            public void onSucceed(AMapLocation aMapLocation) {
                Log.d("FhAmap","CityWeatherActivity  onSucceed");
                // Only a fix with error code 0 goes on to the city lookup. Any other fix is
                // dropped quietly.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    // Longitude comes first, to match the "longitude,latitude" string built in
                    // getNowCityId.
                    getNowCityId(aMapLocation.getLongitude(), aMapLocation.getLatitude());
                }
            }

            @Override
            public void onFailed(int code, String errorMessage) {
                // Code 12 shows a fixed prompt to switch on location in settings. Every other code
                // shows the message passed in by the callback.
                if (code == 12) {
                    Toast.makeText(CityWeatherActivity.this, "请在设置中打开定位服务开关", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CityWeatherActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 定位
     *
     * @param longitude
     * @param latitude
     */
    private void getNowCityId(double longitude, double latitude) {
        Lang lang = Lang.ZH_HANS;
        //根据经纬度获取当前城市数据
        QWeather.getGeoCityLookup(this, longitude + "," + latitude, Range.WORLD, 3, lang, new QWeather.OnResultGeoListener() {
            @Override
            public void onError(Throwable throwable) {
                // No log is written once the activity is finishing or destroyed.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                LogUtils.eTag("@@@", "定位失败，当前城市:");

            }

            @Override
            public void onSuccess(GeoBean geoBean) {
                // Only the first location in the result is used. A missing or empty list, or a
                // null first entry, ends the chain here.
                if (geoBean.getLocationBean() == null || geoBean.getLocationBean().size() == 0)
                    return;
                GeoBean.LocationBean weBean = geoBean.getLocationBean().get(0);
                if (null == weBean) {
                    return;
                }

                String cityId = weBean.getId();
                //城市名称  ： weBean.getAdm2() + "-" + weBean.getName()
                //当前城市 24hour
                query24HourlyWeather(cityId);
                //查询天级预报
                queryWeather15D(cityId);
            }
        });
    }


    /**
     * 查询24小时预报
     */
    private void query24HourlyWeather(String cityId) {
        WeatherApiServiceHelper.getInstance().getWeather24Hourly(mContext, cityId, new QWeather.OnResultWeatherHourlyListener() {
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onSuccess(WeatherHourlyBean weatherBean) {
                // A null response returns before the dialog or the scroll view is touched.
                if (weatherBean == null) {
                    return;
                }
                // The dialog closes and the scroll view appears even when the code is not OK. Only
                // filling the chart depends on the OK code.
                dismissProgressDialog();
                if (scrollView!=null){
                    scrollView.setVisibility(View.VISIBLE);
                }
                String code = weatherBean.getCode();
                // The response code is compared with Code.OK without regard to case.
                if (Code.OK.getCode().equalsIgnoreCase(code)) {
                    //24小时集合
                    List<WeatherHourlyBean.HourlyBean> hourlyList = weatherBean.getHourly();
                    if (null == hourlyList || hourlyList.size() == 0) {
                        return;
                    }
                    weatherView.setList(hourlyList);
                    weatherView.setLineType(1);
                    weatherView.setLineWidth(2.0f);
                    try {
                        // Only this call is wrapped. If it throws, the error is printed and the
                        // colour setting below still runs.
                        weatherView.setColumnNumber(6);//每个页面显示的数据格数
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    weatherView.setDayAndNightLineColor(Color.parseColor("#FFE86E"), Color.parseColor("#FFE86E"));
                }
            }
        });
    }

    /**
     * 查询天级预报
     */
    private void queryWeather15D(String cityId) {
        WeatherApiServiceHelper.getInstance().getWeather7Day(mContext, cityId, new QWeather.OnResultWeatherDailyListener() {
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onSuccess(WeatherDailyBean weatherDailyBean) {
                String code = weatherDailyBean.getCode();
                // In this callback the dialog closes and the scroll view appears only when the
                // code is OK.
                if (Code.OK.getCode().equalsIgnoreCase(code)) {
                    dismissProgressDialog();
                    if (scrollView!=null){
                        scrollView.setVisibility(View.VISIBLE);
                    }
                    // This replaces the shared list, so from now on the tab listener reads this
                    // response.
                    daily = weatherDailyBean.getDaily();
                    if (null == daily || daily.size() == 0)
                        return;

                    if (tabLayout != null) {

                        int totalData = daily.size();

                        // One tab is made per day, in response order. A day with an empty fxDate
                        // still gets a tab without text, so tab positions stay in line with the
                        // list indexes.
                        for (int i = 0; i < totalData; i++) {
                            WeatherDailyBean.DailyBean dailyBean = daily.get(i);
                            String date = dailyBean.getFxDate();
                            TabLayout.Tab tab = tabLayout.newTab();
                            if (ObjectUtils.isNotEmpty(date)) {
                                // The tab text has two lines: DateUtils.Week(date) on the first
                                // and DateUtils.dateSplit(date) on the second.
                                tab.setText(DateUtils.Week(date) + "\n" + DateUtils.dateSplit(date));
                            }
                            tabLayout.addTab(tab);
                        }
                        // Day 0's details are shown as soon as the tabs are built.
                        setDailyData(daily.get(0));
                    }

                }
            }
        });
        // The listener is registered right after the request starts, outside the callback, so it
        // reads whatever the daily field holds when a tab is selected.
        if (tabLayout != null) {
            //添加tab选择的监听器
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = tab.getPosition();
                    // Returns early when no daily data has arrived yet.
                    if (daily.size() == 0) return;
                    setDailyData(daily.get(position));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    private void setDailyData(WeatherDailyBean.DailyBean dailyBean) {
        if (dailyBean == null) return;
        // For example, a minimum of 12 and a maximum of 25 give "12~25°C".
        tvTemperature.setText(dailyBean.getTempMin() + "~" + dailyBean.getTempMax() + "°C");
        tvWeather.setText(dailyBean.getTextDay());
        // The day icon code is parsed as an int for WeatherUtil.changeIcon. A non-numeric value
        // throws NumberFormatException.
        WeatherUtil.changeIcon(ivWeather, Integer.parseInt(dailyBean.getIconDay()));

        tvZhiwaixian.setText(WeatherUtil.getUvIndexDes(dailyBean.getUvIndex()));
        windDirNight.setText(dailyBean.getWindDirDay());
        windSpeedNight.setText(dailyBean.getWindScaleDay() + "级");
        tvShidu.setText(dailyBean.getHumidity() + "%");
        tvAirCategory.setText(dailyBean.getPrecip());


        // The current time as HH:mm, for example 14:05, is passed to SunView along with the day's
        // sunrise and sunset.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        String curTime = simpleDateFormat.format(curDate);//当前时间
        sunView.setTimes(dailyBean.getSunrise(), dailyBean.getSunset(), curTime);
    }


    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_city_weather;
    }

    // 创建viewPager的适配器
    private class MyFragmentStatePagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyFragmentStatePagerAdapter(List<Fragment> fragments, FragmentManager fm, int behavior) {
            super(fm, behavior);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
