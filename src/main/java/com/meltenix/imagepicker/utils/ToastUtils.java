/*
 * Shows toasts with the application context, whatever the calling thread.
 */
package com.meltenix.imagepicker.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Toasts from any thread: the toast is always made on the main thread.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                // The application context is used, so the toast does not depend on a live
                // Activity.
                Toast.makeText(Utils.getApp(), text, duration).show();
            }
        };
        // On the main thread the toast shows at once; otherwise it is posted, since toasts need a
        // Looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            MAIN.post(toast);
        }
    }
}
