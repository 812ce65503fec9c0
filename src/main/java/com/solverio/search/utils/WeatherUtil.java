package com.solverio.search.utils;

import android.widget.ImageView;

import com.solverio.search.R;

/**
 * Icons and texts for QWeather values.
 */
public class WeatherUtil {

    /** Picks the icon of a QWeather weather code: 1xx sun and clouds, 3xx rain, 4xx snow, 5xx fog and haze. */
    public static void changeIcon(ImageView imageView, int iconCode) {
        int icon;
        if (iconCode == 100 || iconCode == 150) {
            icon = R.drawable.weather_sunny;
        } else if (iconCode >= 300 && iconCode < 400) {
            icon = R.drawable.weather_rain;
        } else if (iconCode >= 400 && iconCode < 500) {
            icon = R.drawable.weather_snow;
        } else if (iconCode >= 500 && iconCode < 600) {
            icon = R.drawable.weather_fog;
        } else {
            icon = R.drawable.weather_cloudy;
        }
        imageView.setImageResource(icon);
    }

    /** The UV grade of a UV index: 0-2 最弱, 3-4 弱, 5-6 中等, 7-9 强, 10 and up 很强. */
    public static String getUvIndexDes(String uvIndex) {
        int index;
        try {
            index = Integer.parseInt(uvIndex.trim());
        } catch (RuntimeException e) {
            return uvIndex;
        }
        if (index <= 2) {
            return "最弱";
        } else if (index <= 4) {
            return "弱";
        } else if (index <= 6) {
            return "中等";
        } else if (index <= 9) {
            return "强";
        }
        return "很强";
    }
}
