/*
 * Leaves onSubscribe empty, so subclasses implement only onNext, onError and onComplete, and the
 * Disposable is not kept.
 */
package com.fh.amap.api.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one location/weather API answer.
 */
public abstract class AmapBaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }
}
