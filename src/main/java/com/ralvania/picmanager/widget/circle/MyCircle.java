/*
 * Draws a filled circle centered in the view, with its color and radius read from the XML
 * attributes (white and 2dp when those are absent). setCircleColor swaps the color and schedules a
 * redraw. The paint is rebuilt on every draw.
 */
package com.ralvania.picmanager.widget.circle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.solverio.search.R;

public class MyCircle extends View {

    Paint paint;
    int paintColor;
    int radius;

    public MyCircle(Context context) {
        this(context, null);
    }

    public MyCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleCustomAttrs(context, attrs);
    }


    private void handleCustomAttrs(Context context, AttributeSet attrs) {
        // With no attributes, as from the one-argument constructor, paintColor and radius stay 0.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCircle);

        paintColor = typedArray.getColor(R.styleable.MyCircle_color_circle, Color.WHITE);
        // The default is 2dp converted by dpToPx. For example, at density 3 it is 6px.
        radius = typedArray.getDimensionPixelSize(R.styleable.MyCircle_radius, dpToPx(context, 2));

    }

    public void setCircleColor(int paintColor){
        this.paintColor=paintColor;
        // postInvalidate schedules the redraw and can be called from a thread other than the UI
        // thread.
        postInvalidate();
    }


    @Override
    public void draw(Canvas canvas) {
        // Calling super first paints the background, so the circle is drawn over it.
        super.draw(canvas);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND); //圆角画笔
        paint.setStrokeWidth(3);

        int width = getWidth();
        int height = getHeight();
        // Integer division picks the center. For example, a width of 25 gives x = 12.
        canvas.drawCircle(width / 2, height / 2, radius, paint);

    }

    /**
     * Unlike SizeUtil.dip2px, the cast truncates instead of rounding. For example, 2dp at density
     * 2.625 is 5.25, which becomes 5px.
     */
    public int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics()));
    }

}
