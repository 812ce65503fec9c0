/*
 * Scrolls only when move mode is on and the capture bitmap is taller than the view. Otherwise it
 * neither intercepts nor consumes touches, so they reach its child.
 */
package com.galdalix.browser.activity.capture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The editor's scroll view: it scrolls only in move mode and only when the capture is taller than
 * itself; otherwise touches go to the drawing view.
 */
public class CaptureScrollView extends ScrollView {
    private boolean mScrollable = false;
    private int mBitmapHeight = 0;

    public CaptureScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    public void setBitmapHeight(int height) {
        mBitmapHeight = height;
    }

    /**
     * Example: a 2400 px bitmap in a 1600 px view scrolls, but a bitmap of 1600 px or less never
     * does, even in move mode; the default height of 0 never scrolls.
     */
    private boolean canScroll() {
        return mScrollable && mBitmapHeight > getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll() && super.onTouchEvent(ev);
    }
}
