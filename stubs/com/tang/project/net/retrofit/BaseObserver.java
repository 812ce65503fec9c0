/*
 * Stands in for the maker's unpublished com.tang.project module: the observer every backend request
 * is subscribed with. A failed request is logged and, when a Context was given, toasted; it is never
 * rethrown, so callers carry on in their own onError.
 */
package com.tang.project.net.retrofit;

import android.content.Context;
import android.util.Log;

import com.tang.project.utils.MyUtils;
import com.tang.v.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    private static final String TAG = "BaseObserver";

    private Context mContext;

    public BaseObserver() {
    }

    public BaseObserver(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "request failed", e);
        if (mContext != null) {
            MyUtils.showToast(mContext, mContext.getString(R.string.net_response_invalid));
        }
    }

    @Override
    public void onComplete() {
    }
}
