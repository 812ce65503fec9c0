/*
 * Puts the number lock from SecretHelper over an activity's content and shows or hides it. init
 * adds the lock view once, hidden, on top of android.R.id.content; the show methods only act after
 * that. A correct password is recorded in the preferences and hides the lock, and release takes
 * the view off the activity again.
 */
package com.ralvania.picmanager.widget.password;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import apache.rio.kluas_base.utils.SPUtils;

/**
 * Puts the number lock (SecretHelper's view) over an activity's content.
 */
public class SecretManager {

    public static SecretViewProxy getProxy(Activity activity) {
        return new SecretViewProxy(activity);
    }

    public static class SecretViewProxy implements SecretHelper.PasswordCallback {

        private final Activity mActivity;
        private final SecretHelper mHelper;
        private View mPasswordView;

        SecretViewProxy(Activity activity) {
            mActivity = activity;
            // The helper is given a main-thread handler and this proxy as its password callback.
            mHelper = new SecretHelper(new Handler(Looper.getMainLooper()), this);
            mHelper.setContext(activity);
        }

        public void init() {
            // A second init call does nothing, so the lock view is never added twice.
            if (mPasswordView != null) {
                return;
            }
            mHelper.init();
            mPasswordView = mHelper.getPasswordView();
            // Being clickable, the full-screen lock view takes the touches so the screen beneath
            // cannot be used while it shows.
            mPasswordView.setClickable(true);
            mPasswordView.setVisibility(View.GONE);
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            content.addView(mPasswordView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /** Shows the lock while the password lock is on and the password was not entered. */
        public void showPasswordIfNeed() {
            // The stored pass flag is true once a correct password has been entered.
            boolean passed = (boolean) SPUtils.get(mActivity, "pass_result", false);
            // The lock shows only if it is initialised, not already showing, the password option
            // is on and the password was not yet entered.
            if (mPasswordView != null && !isViewShowing() && SPUtils.getIsShowPwd(mActivity) && !passed) {
                mHelper.show(true);
            }
        }

        /** Back from the background the password is asked again. */
        public void showPasswordFromBackground() {
            if (mPasswordView != null) {
                // Unlike showPasswordIfNeed, neither the password option nor the pass flag is
                // checked here.
                mHelper.show(true);
            }
        }

        public boolean isViewShowing() {
            // Showing is judged by the view's visibility alone.
            return mPasswordView != null && mPasswordView.getVisibility() == View.VISIBLE;
        }

        public void release() {
            if (mPasswordView == null) {
                return;
            }
            // The helper is released first, then the view is removed from whatever parent holds
            // it; after this, init can add a fresh view.
            mHelper.release();
            ViewGroup parent = (ViewGroup) mPasswordView.getParent();
            if (parent != null) {
                parent.removeView(mPasswordView);
            }
            mPasswordView = null;
        }

        @Override
        public void checkPwdError(int errorTimes) {
        }

        @Override
        public void checkPwdRight() {
            // Records the pass so showPasswordIfNeed stays quiet afterwards, then hides the lock.
            SPUtils.setPassReslut(mActivity, true);
            mHelper.show(false);
        }

        @Override
        public void onPwdActionDown() {
        }

        @Override
        public void onPwdActionUp() {
        }
    }
}
