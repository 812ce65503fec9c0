/*
 * Displays one day's forecast passed in as a serialized DailyBean argument. newInstance stores the
 * bean in the fragment's arguments, and initData reads it back and fills the temperature range,
 * weather text and icon, UV description, wind and humidity views. Nothing is shown if the
 * arguments or the bean are missing.
 */
package com.common.tang.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.solverio.search.R;
import com.qweather.sdk.bean.weather.WeatherDailyBean.DailyBean;
import com.solverio.search.utils.WeatherUtil;

public class WeatherFragment extends MyBaseFragment {

  @BindView(R.id.tv_temperature) TextView tvTemperature;
  @BindView(R.id.tv_weather) TextView tvWeather;
  @BindView(R.id.iv_weather) ImageView ivWeather;
  @BindView(R.id.tv_zhiwaixian) TextView tvZhiwaixian;
  @BindView(R.id.tv_shidu) TextView tvShidu;
  @BindView(R.id.tv_wind) TextView windSpeedNight;
  @BindView(R.id.tv_wind_name) TextView windDirNight;
  @BindView(R.id.tv_air_category) TextView tvAirCategory;

  /**
   * Passing data through arguments rather than a constructor lets the bean survive when the system
   * recreates the fragment.
   */
  public static WeatherFragment newInstance(DailyBean dailyBean) {
    Bundle args = new Bundle();
    args.putSerializable("dailyBean", dailyBean);
    WeatherFragment weatherFragment = new WeatherFragment();
    weatherFragment.setArguments(args);
    return weatherFragment;
  }

  @Override
  public int thisLayoutResourceId() {
    return R.layout.fragment_weather;
  }

  @Override public void initData() {
    super.initData();
    if (getArguments() != null) {
      DailyBean dailyBean = (DailyBean) requireArguments().getSerializable("dailyBean");
      if (dailyBean == null) return;
      // Example: a minimum of 3 and maximum of 12 render as "3~12°C".
      tvTemperature.setText(dailyBean.getTempMin() + "~" + dailyBean.getTempMax() + "°C");
      tvWeather.setText(dailyBean.getTextDay());
      // parseInt throws NumberFormatException if the icon code is not a plain integer.
      WeatherUtil.changeIcon(ivWeather, Integer.parseInt(dailyBean.getIconDay()));
      tvZhiwaixian.setText(WeatherUtil.getUvIndexDes(dailyBean.getUvIndex()));
      windDirNight.setText(dailyBean.getWindDirDay());
      windSpeedNight.setText(dailyBean.getWindSpeedDay() + "级");
      tvShidu.setText(dailyBean.getHumidity() + "%");
    }

  }

}
