/*
 * Lets swipe paging be switched off at run time: disableScroll and enableScroll flip one flag, and
 * while it is false both touch hooks return false without calling the pager's own handling, so no
 * swipe turns the page until enableScroll is called.
 */
package com.galdalix.browser.view.hmpage.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The home page's pager; paging by swipe is switched off while the cells are edited.
 */
public class HomeViewPager extends ViewPager {

    private boolean mScrollEnabled = true;

    public HomeViewPager(Context context) {
        super(context);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableScroll() {
        mScrollEnabled = false;
    }

    public void enableScroll() {
        mScrollEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollEnabled && super.onTouchEvent(ev);
    }
}
