/*
 * Base RxJava Observer for network calls: subclasses handle each result in onNext, subscription
 * and completion do nothing, and an error is only logged under the tag BaseObserver.
 */
package com.ralvania.picmanager.net.retrofit;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Receives one server answer on the main thread; a failed call is logged. */
public abstract class BaseObserver<T> implements Observer<T> {

    private static final String TAG = "BaseObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        // Only the throwable's text goes to the log, not its stack trace; a subclass that must
        // react to a failure has to override this.
        Log.e(TAG, "request failed: " + e);
    }

    @Override
    public void onComplete() {
    }
}
