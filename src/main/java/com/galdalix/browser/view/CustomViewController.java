/*
 * Puts a page's full-screen custom view on top of the window and removes it again.
 * onShowCustomView wraps the view in a black frame added to the decor view, sets the full-screen
 * flag and remembers the orientation and the page's callback; onHideCustomView undoes each step
 * and then calls the callback. mCustomView being non-null is the sole showing state, and show and
 * hide must alternate.
 */
package com.galdalix.browser.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.galdalix.eg.interfc.ISunView;

/**
 * Shows a page's full-screen custom view (HTML5 video) over the whole screen, and takes it away.
 */
public class CustomViewController {

    private final Activity mActivity;
    private FrameLayout mHolder;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCallback;
    private int mOldOrientation;

    public CustomViewController(Activity activity) {
        mActivity = activity;
    }

    public void onShowCustomView(ISunView view, View customView, WebChromeClient.CustomViewCallback callback) {
        // A second show while one is up is refused by telling the page at once that its new view
        // is hidden; the first view stays.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Saved so hide can put back whatever orientation was requested before.
        mOldOrientation = mActivity.getRequestedOrientation();
        mHolder = new FrameLayout(mActivity);
        // The black frame fills any area the custom view does not cover.
        mHolder.setBackgroundColor(Color.BLACK);
        mHolder.addView(customView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mHolder, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Hides the status bar while the custom view is up.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mCustomView = customView;
        mCallback = callback;
    }

    public boolean isCustomViewShowing() {
        return mCustomView != null;
    }

    /**
     * False when nothing was showing.
     */
    public boolean onHideCustomView() {
        if (mCustomView == null) {
            return false;
        }
        ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mHolder);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.setRequestedOrientation(mOldOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                ? mOldOrientation : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mHolder = null;
        mCustomView = null;
        // State is cleared before the callback, so a show started from inside the callback is not
        // refused as a duplicate.
        WebChromeClient.CustomViewCallback callback = mCallback;
        mCallback = null;
        // Lets the page know its custom view is gone.
        callback.onCustomViewHidden();
        return true;
    }
}
