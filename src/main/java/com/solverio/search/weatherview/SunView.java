package com.solverio.search.weatherview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Sunrise and sunset: a dashed arc from the sunrise time to the sunset time, the part already
 * passed filled in, and the sun on the arc at the current time.
 */
public class SunView extends View {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint passedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String sunrise = "";
    private String sunset = "";
    private float progress;

    public SunView(Context context) {
        this(context, null);
    }

    public SunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(density);
        arcPaint.setColor(Color.GRAY);
        arcPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        passedPaint.setColor(Color.parseColor("#33FFC107"));
        sunPaint.setColor(Color.parseColor("#FFC107"));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Times as "HH:mm"; the sun stays at an end of the arc before sunrise and after sunset. */
    public void setTimes(String sunrise, String sunset, String now) {
        this.sunrise = sunrise == null ? "" : sunrise;
        this.sunset = sunset == null ? "" : sunset;
        int rise = minutes(sunrise);
        int set = minutes(sunset);
        int current = minutes(now);
        progress = rise < 0 || set <= rise || current < 0 ? 0 : Math.max(0, Math.min(1, (current - rise) / (float) (set - rise)));
        invalidate();
    }

    private static int minutes(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        try {
            return Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float margin = 16 * density;
        float textHeight = textPaint.getTextSize() + 4 * density;
        float radiusX = (getWidth() - 2 * margin) / 2;
        float radiusY = getHeight() - textHeight - margin;
        if (radiusX <= 0 || radiusY <= 0) {
            return;
        }
        float baseY = getHeight() - textHeight;
        RectF oval = new RectF(margin, baseY - radiusY, getWidth() - margin, baseY + radiusY);
        canvas.drawArc(oval, 180, 180, false, arcPaint);
        canvas.drawArc(oval, 180, 180 * progress, true, passedPaint);
        double angle = Math.PI * (1 - progress);
        float sunX = (float) (oval.centerX() + radiusX * Math.cos(angle));
        float sunY = (float) (baseY - radiusY * Math.sin(angle));
        canvas.drawCircle(sunX, sunY, 6 * density, sunPaint);
        canvas.drawLine(margin, baseY, getWidth() - margin, baseY, arcPaint);
        canvas.drawText(sunrise, Math.max(margin, textPaint.measureText(sunrise) / 2), getHeight() - 2 * density, textPaint);
        canvas.drawText(sunset, getWidth() - Math.max(margin, textPaint.measureText(sunset) / 2), getHeight() - 2 * density, textPaint);
    }
}
