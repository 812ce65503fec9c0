/*
 * Stands in for RxPermissions 0.9 (com.tbruyelle.rxpermissions2), with its Activity constructor. The
 * request goes through the PermissionsManager stand-in; it emits true only when all the permissions
 * are granted.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;

import java.util.Arrays;

import cn.feichongtech.permissions.manager.PermissionsManager;
import io.reactivex.Observable;
import kotlin.Unit;

public class RxPermissions {

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> PermissionsManager.INSTANCE.init()
                .setPermissionsData(null, Arrays.asList(permissions))
                .request(mActivity, granted -> {
                    emitter.onNext(granted);
                    emitter.onComplete();
                    return Unit.INSTANCE;
                }));
    }
}
