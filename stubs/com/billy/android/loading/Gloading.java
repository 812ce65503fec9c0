/*
 * Stands in for the Gloading library (com.billy.android.loading): a holder that lays a progress view
 * over the activity's content while loading and takes it away for every other state.
 */
package com.billy.android.loading;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class Gloading {

    private static final Gloading DEFAULT = new Gloading();

    public static Gloading getDefault() {
        return DEFAULT;
    }

    public Holder wrap(Activity activity) {
        return new Holder(activity);
    }

    public static class Holder {

        private final Activity mActivity;
        private View mLoadingView;

        Holder(Activity activity) {
            mActivity = activity;
        }

        // No failure view is shown, so there is nothing the retry task could be started from.
        public Holder withRetry(Runnable task) {
            return this;
        }

        public void showLoading() {
            if (mLoadingView == null) {
                FrameLayout layout = new FrameLayout(mActivity);
                // Clickable, so the content below takes no touches while loading.
                layout.setClickable(true);
                layout.addView(new ProgressBar(mActivity), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                ViewGroup content = mActivity.findViewById(android.R.id.content);
                content.addView(layout, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mLoadingView = layout;
            }
            mLoadingView.setVisibility(View.VISIBLE);
        }

        public void showLoadSuccess() {
            hideLoading();
        }

        public void showLoadFailed() {
            hideLoading();
        }

        public void showEmpty() {
            hideLoading();
        }

        private void hideLoading() {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }
}
