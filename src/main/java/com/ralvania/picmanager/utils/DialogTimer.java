/*
 * Counts a button down by reposting itself on the main thread once per step.
 */
package com.ralvania.picmanager.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Counts a button down: it shows "text(n s)" and cannot be clicked until the count reaches 0,
 * then it shows text again.
 */
public class DialogTimer {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Each call shows the current count and schedules the next call with seconds reduced by step;
     * with seconds 10 and step 3 the labels read 10, 7, 4 and 1, then after 12 seconds the text
     * returns and the button is enabled.
     */
    public static void startTimer(final WeakReference<TextView> button, final String text, final int seconds, final int step) {
        TextView view = button.get();
        // The weak reference lets the view be collected; once it has been, the chain stops without
        // rescheduling.
        if (view == null) {
            return;
        }
        if (seconds <= 0) {
            view.setText(text);
            view.setEnabled(true);
            return;
        }
        view.setText(text + "(" + seconds + "s)");
        view.setEnabled(false);
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTimer(button, text, seconds - step, step);
            }
        }, step * 1000L);
    }
}
