/*
 * Stands in for the advert library's advert loader (com.thl.thl_advertlibrary): no advert exists at
 * any location, so it shows nothing and tells the caller that the advert was skipped.
 */
package com.thl.thl_advertlibrary.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CommonAdvertLoadHelper {

    public static void shoNewExpressAdv(Activity activity, final NewTTExpressAdvHelper.TTExpressAdvListener listener, String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSkip();
            }
        });
    }
}
