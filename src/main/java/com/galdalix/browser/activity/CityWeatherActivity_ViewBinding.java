/*
 * Sets CityWeatherActivity's annotated view fields: it looks up each id under a source view, casts
 * the result to the field's type, and clears the fields again in unbind. The one-argument
 * constructor uses the window's decor view as the source, so the activity's layout has to be set
 * before that constructor runs.
 */
package com.galdalix.browser.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.solverio.search.R;
import com.solverio.search.weatherview.SunView;
import com.solverio.search.weatherview.WeatherView;

/**
 * 城市界面
 */
public class CityWeatherActivity_ViewBinding implements Unbinder {
    private CityWeatherActivity target;

    public CityWeatherActivity_ViewBinding(CityWeatherActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The target is stored so that unbind can later clear exactly the fields assigned here.
     */
    public CityWeatherActivity_ViewBinding(CityWeatherActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type. The
        // quoted field name goes into that error message.
        target.scrollView= Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        target.tabLayout= Utils.findRequiredViewAsType(source, R.id.tb_layout, "field 'tabLayout'", TabLayout.class);
        target.weatherView= Utils.findRequiredViewAsType(source, R.id.weather_view, "field 'weatherView'", WeatherView.class);
        target.tvTemperature= Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
        target.tvWeather= Utils.findRequiredViewAsType(source, R.id.tv_weather, "field 'tvWeather'", TextView.class);
        target.ivWeather= Utils.findRequiredViewAsType(source, R.id.iv_weather, "field 'ivWeather'", ImageView.class);
        target.tvZhiwaixian= Utils.findRequiredViewAsType(source, R.id.tv_zhiwaixian, "field 'tvZhiwaixian'", TextView.class);
        target.tvShidu= Utils.findRequiredViewAsType(source, R.id.tv_shidu, "field 'tvShidu'", TextView.class);
        // The id tv_wind goes to windSpeedNight and tv_wind_name goes to windDirNight, matching
        // the annotations on the activity.
        target.windSpeedNight= Utils.findRequiredViewAsType(source, R.id.tv_wind, "field 'windSpeedNight'", TextView.class);
        target.windDirNight= Utils.findRequiredViewAsType(source, R.id.tv_wind_name, "field 'windDirNight'", TextView.class);
        target.tvAirCategory= Utils.findRequiredViewAsType(source, R.id.tv_air_category, "field 'tvAirCategory'", TextView.class);
        target.sunView= Utils.findRequiredViewAsType(source, R.id.sun_view, "field 'sunView'", SunView.class);
    }

    @Override
    public void unbind() {
        CityWeatherActivity target = this.target;
        // A second call to unbind throws, because the first call already cleared the target
        // reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field is set back to null, so the activity no longer holds these views. Any later
        // use of them, such as in setDailyData, would find null.
        target.scrollView = null;
        target.tabLayout = null;
        target.weatherView = null;
        target.tvTemperature = null;
        target.tvWeather = null;
        target.ivWeather = null;
        target.tvZhiwaixian = null;
        target.tvShidu = null;
        target.windSpeedNight = null;
        target.windDirNight = null;
        target.tvAirCategory = null;
        target.sunView = null;
    }
}
