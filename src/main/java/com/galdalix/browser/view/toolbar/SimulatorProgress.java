/*
 * Drives a fake progress value on the url bar from a Handler on the main looper. start posts
 * mStep, and each step raises mProgress by a tenth of the distance left to LIMIT, every STEP_MS,
 * stopping at LIMIT. The chain of steps also ends when cancel or setSwitched(true) is called.
 * deskChange loads another tab's value into the bar and resumes stepping only while that tab has
 * no content yet.
 */
package com.galdalix.browser.view.toolbar;

import android.os.Handler;
import android.os.Looper;

/**
 * Moves the toolbar's progress bar on its own while a page has started but sent no content yet,
 * so the bar does not stand still. Real progress takes over once content arrives (setSwitched).
 */
public class SimulatorProgress {
    private static final int STEP_MS = 100;
    private static final int LIMIT = 90;

    private final UrlInputView mLocationBar;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mProgress;
    private boolean mRunning;
    private boolean mSwitched;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            // Ends a step that runs after the simulation was stopped or real progress took over,
            // and leaves mRunning false so the state reads as idle.
            if (!mRunning || mSwitched) {
                mRunning = false;
                return;
            }
            // Fast at first, slower as the bar fills, never past LIMIT.
            mProgress += Math.max(1, (LIMIT - mProgress) / 10);
            if (mProgress > LIMIT) {
                mProgress = LIMIT;
            }
            mLocationBar.setLoadProgress(mProgress);
            if (mProgress < LIMIT) {
                mHandler.postDelayed(this, STEP_MS);
            } else {
                mRunning = false;
            }
        }
    };

    public SimulatorProgress(UrlInputView locationBar) {
        mLocationBar = locationBar;
    }

    public void start() {
        // Removing any queued step first means two chains of steps never run at once after
        // repeated starts.
        cancel();
        mSwitched = false;
        mProgress = 0;
        mRunning = true;
        mHandler.post(mStep);
    }

    public void cancel() {
        mRunning = false;
        mHandler.removeCallbacks(mStep);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setSwitched(boolean switched) {
        mSwitched = switched;
        if (switched) {
            cancel();
        }
    }

    /**
     * Another desk became current: show its progress, and go on simulating from its simulated
     * value while it is loading without content.
     */
    public void deskChange(int progress, int simulated, boolean contentArrived) {
        cancel();
        mSwitched = contentArrived;
        // A finished tab shows 100 and never simulates, whatever contentArrived says.
        if (progress >= 100) {
            mProgress = 100;
            mLocationBar.setLoadProgress(100);
            return;
        }
        // For example, progress 30, simulated 45 and no content show 45 and go on stepping from
        // 45; with content, the real 30 is shown and no steps run.
        mProgress = contentArrived ? progress : simulated;
        mLocationBar.setLoadProgress(mProgress);
        // A tab at 0 is not resumed; only one that was already simulating goes on, after one
        // STEP_MS delay instead of at once.
        if (!contentArrived && mProgress > 0) {
            mRunning = true;
            mHandler.postDelayed(mStep, STEP_MS);
        }
    }
}
