package com.solverio.search.weatherview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One column of a temperature chart: a dot for the day temperature, placed between the lowest and
 * the highest temperature of the whole chart, with its value above it.
 */
public class TemperatureView extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int temperatureDay;
    private int temperatureNight;
    private int maxTemp;
    private int minTemp;

    public TemperatureView(Context context) {
        this(context, null);
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        dotPaint.setColor(Color.parseColor("#FFE86E"));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTemperatureDay(int temperatureDay) {
        this.temperatureDay = temperatureDay;
        invalidate();
    }

    public void setTemperatureNight(int temperatureNight) {
        this.temperatureNight = temperatureNight;
        invalidate();
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
        invalidate();
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
        invalidate();
    }

    /** Where the day dot is drawn, in this view's coordinates; WeatherView joins the dots. */
    float getDotX() {
        return getWidth() / 2f;
    }

    float getDotY() {
        float top = textPaint.getTextSize() + 2 * radius;
        float bottom = getHeight() - 2 * radius;
        if (maxTemp <= minTemp) {
            return (top + bottom) / 2;
        }
        return top + (bottom - top) * (maxTemp - temperatureDay) / (float) (maxTemp - minTemp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getDotX();
        float y = getDotY();
        canvas.drawCircle(x, y, radius, dotPaint);
        canvas.drawText(temperatureDay + "°", x, y - 2 * radius, textPaint);
    }
}
