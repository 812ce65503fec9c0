/*
 * Builds one weather list item from the weather_item layout, showing time, weather text, wind, an
 * icon and a TemperatureView. Callers push values through the setters. Each setter writes to its
 * child view and does nothing if that view was not found in the layout. The temperature setters
 * forward values to the TemperatureView, and getTempX/getTempY expose its position.
 */
package com.solverio.search.weatherview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tang.project.utils.DateUtils;
import com.solverio.search.R;
import com.solverio.search.utils.WeatherUtil;

public class WeatherItemView extends LinearLayout {

    private View rootView;
    private TextView tvTime;
    private TextView tvWeather;
    private TextView tvWind;
    private TemperatureView ttvTemp;
    private ImageView ivWeather;

    public WeatherItemView(Context context) {
        this(context, null);
    }

    public WeatherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * defStyleAttr is dropped here, so no default style is applied.
     */
    public WeatherItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with a null parent discards the root's layout params from the XML, so explicit
        // params are set before addView.
        rootView = LayoutInflater.from(context).inflate(R.layout.weather_item, null);

        tvTime = (TextView) rootView.findViewById(R.id.tv_time);
        tvWeather = (TextView) rootView.findViewById(R.id.tv_weather);
        tvWind = (TextView) rootView.findViewById(R.id.tv_wind);
        ttvTemp = (TemperatureView) rootView.findViewById(R.id.ttv_day);
        ivWeather = (ImageView) rootView.findViewById(R.id.iv_weather);

        // This gives full width and content height to the inflated view, which is the only child
        // this layout adds.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(layoutParams);
        addView(rootView);
    }

    public void setTime(String time) {
        if (tvTime != null) {
            // Only the hour is kept, and minutes always show as ":00".
            time = DateUtils.getHourTime(time) + ":00";
            tvTime.setText(time);
        }
    }

    public void setWeather(String weather) {
        if (tvWeather != null) {
            tvWeather.setText(weather);
        }
    }

    public void setWind(String wind) {
        if (tvWind != null) {
            tvWind.setText(wind);
        }
    }

    public void setWeatherImg(String img) {
        if (ivWeather != null) {
            // parseInt throws NumberFormatException on null or non-numeric input, and nothing here
            // catches it.
            WeatherUtil.changeIcon(ivWeather, Integer.parseInt(img));
        }
    }

    public int getTempX() {
        if (ttvTemp != null) {
            // getX is measured from the temperature view's own parent and truncated to int.
            return (int) ttvTemp.getX();
        }
        return 0;
    }

    public int getTempY() {
        if (ttvTemp != null) {
            return (int) ttvTemp.getY();
        }
        return 0;
    }

    public void setDayTemp(int temp) {
        if (ttvTemp != null) {
            ttvTemp.setTemperatureDay(temp);
        }
    }

    public void setNightTemp(int temp) {
        if (ttvTemp != null) {
            ttvTemp.setTemperatureNight(temp);
        }
    }

    public void setMaxTemp(int temp) {
        if (ttvTemp != null) {
            ttvTemp.setMaxTemp(temp);
        }
    }

    public void setMinTemp(int temp) {
        if (ttvTemp != null) {
            ttvTemp.setMinTemp(temp);
        }
    }
}
