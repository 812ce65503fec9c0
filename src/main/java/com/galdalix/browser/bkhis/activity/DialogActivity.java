/*
 * Sets up the window of activities that appear as a centred dialog. setWindowParams sizes the
 * window and dims what is behind it, and takes effect only when a subclass calls it.
 */
package com.galdalix.browser.bkhis.activity;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen shown as a dialog over the browser: centred, most of the screen width, the page
 * dimmed behind it.
 */
public class DialogActivity extends AppCompatActivity {

    protected void setWindowParams() {
        Window window = getWindow();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // Uses the smaller screen side, so the width is the same in portrait and landscape: 1080
        // by 2340 pixels gives 972.
        params.width = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.9f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        // dimAmount has effect only with FLAG_DIM_BEHIND set; 0.5 darkens what is behind by half.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
