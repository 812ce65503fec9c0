package com.solverio.search.weatherview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.qweather.sdk.bean.weather.WeatherHourlyBean;
import com.solverio.search.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hourly forecast as a horizontally scrolling row of WeatherItemViews, a given number of them
 * on screen, with the temperature dots joined by straight lines (line type 1) or a curve.
 */
public class WeatherView extends HorizontalScrollView {

    private final LinearLayout row;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<WeatherItemView> items = new ArrayList<>();
    private int lineType = 1;
    private int columnNumber = 5;

    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#FFE86E"));
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setList(List<WeatherHourlyBean.HourlyBean> list) {
        row.removeAllViews();
        items.clear();
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (WeatherHourlyBean.HourlyBean bean : list) {
            int temp = Integer.parseInt(bean.getTemp());
            max = Math.max(max, temp);
            min = Math.min(min, temp);
        }
        for (WeatherHourlyBean.HourlyBean bean : list) {
            WeatherItemView item = new WeatherItemView(getContext());
            item.setTime(bean.getFxTime());
            item.setWeather(bean.getText());
            item.setWeatherImg(bean.getIcon());
            item.setMaxTemp(max);
            item.setMinTemp(min);
            item.setDayTemp(Integer.parseInt(bean.getTemp()));
            items.add(item);
            row.addView(item, new LinearLayout.LayoutParams(columnWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        invalidate();
    }

    /** 1 joins the dots with straight lines, any other value with a smooth curve. */
    public void setLineType(int lineType) {
        this.lineType = lineType;
        invalidate();
    }

    public void setLineWidth(float lineWidthDp) {
        linePaint.setStrokeWidth(lineWidthDp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    /** How many hours fit on the screen at once. */
    public void setColumnNumber(int columnNumber) throws Exception {
        if (columnNumber <= 0) {
            throw new Exception("column number must be positive: " + columnNumber);
        }
        this.columnNumber = columnNumber;
        for (WeatherItemView item : items) {
            item.getLayoutParams().width = columnWidth();
        }
        row.requestLayout();
    }

    /** The hourly chart has only day values, so the line takes the day colour. */
    public void setDayAndNightLineColor(int dayColor, int nightColor) {
        linePaint.setColor(dayColor);
        invalidate();
    }

    private int columnWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return width / columnNumber;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (items.size() < 2) {
            return;
        }
        Path path = new Path();
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < items.size(); i++) {
            WeatherItemView item = items.get(i);
            TemperatureView temperature = item.findViewById(R.id.ttv_day);
            // getTempX/Y are relative to the item's inflated root, which sits inside the item.
            View root = (View) temperature.getParent();
            float x = row.getX() + item.getX() + root.getLeft() + item.getTempX() + temperature.getDotX();
            float y = row.getY() + item.getY() + root.getTop() + item.getTempY() + temperature.getDotY();
            if (i == 0) {
                path.moveTo(x, y);
            } else if (lineType == 1) {
                path.lineTo(x, y);
            } else {
                float midX = (lastX + x) / 2;
                path.cubicTo(midX, lastY, midX, y, x, y);
            }
            lastX = x;
            lastY = y;
        }
        canvas.drawPath(path, linePaint);
    }
}
