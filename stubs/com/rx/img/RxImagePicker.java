/*
 * Stands in for the RxImagePicker library (com.rx.img). It has no gallery or camera screen of its own:
 * ImagePickerActivity asks the system's picker for one image and hands back a file copy of it.
 */
package com.rx.img;

import android.app.Activity;
import android.content.Intent;

import com.rx.img.bean.Image;

import java.util.List;

import io.reactivex.Observable;

public class RxImagePicker {

    public static RxImagePicker with() {
        return new RxImagePicker();
    }

    // One image is always picked.
    public RxImagePicker single(boolean single) {
        return this;
    }

    // There is no camera here.
    public RxImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public Observable<List<Image>> start(Activity activity) {
        return Observable.create(emitter -> {
            ImagePickerActivity.sEmitter = emitter;
            activity.startActivity(new Intent(activity, ImagePickerActivity.class));
        });
    }
}
