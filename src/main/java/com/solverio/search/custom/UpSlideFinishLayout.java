/*
 * onInterceptTouchEvent watches the children's touches and takes over once the finger has moved up
 * by more than the touch slop. onTouchEvent then moves the layout with the finger. On release the
 * layout either animates off the top in 200 ms and calls the listener, or animates back to 0.
 */
package com.solverio.search.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A layout the user pushes up with a finger: it follows the drag, and when let go past a third of
 * its height it slides away and tells the listener; otherwise it springs back.
 */
public class UpSlideFinishLayout extends RelativeLayout {

    public interface OnFinishListener {
        void onFinish();
    }

    private final int touchSlop;
    private OnFinishListener onFinishListener;
    /**
     * Raw screen Y of the last ACTION_DOWN; raw coordinates are used because the layout's own
     * coordinates shift as it is translated.
     */
    private float downY;
    private boolean dragging;

    public UpSlideFinishLayout(Context context) {
        this(context, null);
    }

    public UpSlideFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && downY - event.getRawY() > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                // Returning true on down keeps the move events coming when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0, so the layout can move up but never below its rest position.
                setTranslationY(Math.min(0, event.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Example: with a height of 900, a drag of 350 is more than 300 and finishes the
                // layout, while a drag of 250 springs back.
                if (-getTranslationY() > getHeight() / 3f) {
                    animate().translationY(-getHeight()).setDuration(200).withEndAction(() -> {
                        if (onFinishListener != null) {
                            onFinishListener.onFinish();
                        }
                    }).start();
                } else {
                    animate().translationY(0).setDuration(200).start();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
