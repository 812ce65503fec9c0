/*
 * Holds lifecycle events back until the main UI has loaded and MainPresenter2 exists.
 * onMainUiLoaded creates that presenter and runs its onCreate. New intents and activity results
 * that arrive before it exists are queued, and an early onResume is remembered. These are replayed
 * on the next resume, in this order: intents, then results, then the presenter's onResume. After
 * onDestroy, onMainUiLoaded does nothing.
 */
package com.galdalix.browser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebIconDatabase;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter3 {
    /**
     * Set by onDestroy so that a later onMainUiLoaded does not create a presenter.
     */
    private boolean mDestroyed;
    private MainPresenter2 mainPresenter2;
    private List<Intent> mPendingNewIntents;
    private List<ActivityResult> mPendingActivityResults;

    /**
     * Set when onResume arrives before the presenter exists; onPause clears it so a paused
     * activity is not resumed by the replay.
     */
    private boolean mOnResumePending = false;

    private MainActivity mMainActivity;

    public MainPresenter3(MainActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    public void onDestroy() {
        mDestroyed = true;
        if (mainPresenter2 != null) {
            mainPresenter2.onDestroy();
        }
        mainPresenter2 = null;
        WebIconDatabase.getInstance().close();
    }

    /**
     * If the activity is still paused at load time, queued items wait for the next onResume.
     */
    public void onMainUiLoaded(Bundle savedInstanceState) {
        if (mDestroyed || mMainActivity == null) return;
        mainPresenter2 = new MainPresenter2(mMainActivity);
        mainPresenter2.onCreate(savedInstanceState);
        if (mOnResumePending) {
            mOnResumePending = false;
            resumeNowAndProcessPendingItems();
        }
    }

    public void onNewIntent(Intent intent) {
        // If the intent was received while the module was not loaded yet,
        // it has to be handled once the module is loaded.
        if (mainPresenter2 != null) {
            mainPresenter2.onNewIntent(intent);
        } else {
            if (mPendingNewIntents == null) {
                mPendingNewIntents = new ArrayList<Intent>(1);
            }
            mPendingNewIntents.add(intent);
        }
    }

    public void onPause() {
        mOnResumePending = false;
        if (mainPresenter2 != null) {
            mainPresenter2.onPause();
        }
    }

    public void onResume() {
        if (mainPresenter2 == null) {
            mOnResumePending = true;
            return;
        }
        resumeNowAndProcessPendingItems();
    }

    /**
     * Only runs once mainPresenter2 exists, and each queue is nulled after replay so no item is
     * delivered twice.
     */
    private void resumeNowAndProcessPendingItems() {
        if (mPendingNewIntents != null) {
            for (Intent i : mPendingNewIntents) {
                mainPresenter2.onNewIntent(i);
            }
            mPendingNewIntents = null;
        }
        if (mPendingActivityResults != null) {
            for (ActivityResult r : mPendingActivityResults) {
                mainPresenter2.onActivityResult(r.requestCode, r.resultCode, r.data);
            }
            mPendingActivityResults = null;
        }
        mainPresenter2.onResume();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the activity result was received while the module was not finished
        // loading, it needs to be handled after loading.
        if (mainPresenter2 != null) {
            mainPresenter2.onActivityResult(requestCode, resultCode, data);
        } else {
            if (mPendingActivityResults == null) {
                mPendingActivityResults = new ArrayList<ActivityResult>(1);
            }
            mPendingActivityResults.add(
                    new ActivityResult(requestCode, resultCode, data));
        }
    }

    /**
     * This is a simple wrapper class to hold the three properties of an
     * Activity's onActivityResult.
     */
    private static class ActivityResult {
        final int requestCode;
        final int resultCode;
        final public Intent data;

        ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
