/*
 * Binds WeatherFragment's eight forecast views from source in the constructor and clears them in
 * unbind(). Each lookup is required, so a missing id or a wrong view type fails during
 * construction rather than later inside initData. The target reference lives only between
 * construction and the first unbind() call.
 */
package com.common.tang.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class WeatherFragment_ViewBinding implements Unbinder {
  private WeatherFragment target;

  public WeatherFragment_ViewBinding(WeatherFragment target, View source) {
    this.target = target;

    // The quoted name only feeds the error message; it must match the field for the failure to
    // point at the right view.
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
    target.tvWeather = Utils.findRequiredViewAsType(source, R.id.tv_weather, "field 'tvWeather'", TextView.class);
    target.ivWeather = Utils.findRequiredViewAsType(source, R.id.iv_weather, "field 'ivWeather'", ImageView.class);
    target.tvZhiwaixian = Utils.findRequiredViewAsType(source, R.id.tv_zhiwaixian, "field 'tvZhiwaixian'", TextView.class);
    target.tvShidu = Utils.findRequiredViewAsType(source, R.id.tv_shidu, "field 'tvShidu'", TextView.class);
    // The tv_wind id is bound to the field named windSpeedNight and tv_wind_name to windDirNight,
    // so the field names, not the ids, decide what WeatherFragment writes into each view.
    target.windSpeedNight = Utils.findRequiredViewAsType(source, R.id.tv_wind, "field 'windSpeedNight'", TextView.class);
    target.windDirNight = Utils.findRequiredViewAsType(source, R.id.tv_wind_name, "field 'windDirNight'", TextView.class);
    target.tvAirCategory = Utils.findRequiredViewAsType(source, R.id.tv_air_category, "field 'tvAirCategory'", TextView.class);
  }

  @Override
  public void unbind() {
    WeatherFragment target = this.target;
    // Guards against a second unbind(), since the first leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment drop its references to these views once the binding is
    // released.
    target.tvTemperature = null;
    target.tvWeather = null;
    target.ivWeather = null;
    target.tvZhiwaixian = null;
    target.tvShidu = null;
    target.windSpeedNight = null;
    target.windDirNight = null;
    target.tvAirCategory = null;
  }
}
