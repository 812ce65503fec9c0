/*
 * Hands out page and error views built on the browser activity when one is set and not finishing,
 * else on the application context; the weak reference keeps a closed activity from being held.
 */
package com.galdalix.eg.impl;

import android.app.Activity;
import android.content.Context;

import com.galdalix.eg.erpage.ErrView;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewFac;

import java.lang.ref.WeakReference;

public class SunViewFac implements ISunViewFac {

    private final Context mAppContext;
    /**
     * Starts empty, so getContext gives the application context until setParentActivity is called.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public SunViewFac(Context appContext) {
        mAppContext = appContext;
    }

    @Override
    public void setParentActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public Context getContext() {
        Activity activity = mActivity.get();
        return activity != null && !activity.isFinishing() ? activity : mAppContext;
    }

    @Override
    public ISunView createSunView() {
        return new ExtSunView(getContext());
    }

    @Override
    public ISunView createErrorView() {
        return new ErrView(getContext());
    }
}
