/*
 * Shared base for the private-space screens. onCreate runs a fixed order: layout, view binding,
 * initView, initData, initListener, and the password view last so it sits above the content. The
 * lock proxy is made in onCreate when disguise mode is off and the lock is on, or lazily in
 * onResume, and is released in onDestroy together with the view binding. It also offers a network
 * check, a network dialog, status bar styling and helpers to start screens.
 */
package com.ralvania.picmanager.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import apache.rio.kluas_base.utils.SPUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralvania.picmanager.widget.password.SecretManager;
import com.thl.framework.statusbar.StatusBarTransluteUtils;

/**
 * Base of the private space's screens: sets the layout, binds the views, then runs initView,
 * initData and initListener; shows the number lock over the screen while the password lock is on
 * and the password was not entered (again after the app was in the background).
 */
public abstract class BasePwdActivity extends AppCompatActivity {

    /**
     * Set in onCreate, so it is null before then.
     */
    protected Activity mContext;
    private Unbinder mUnbinder;
    private SecretManager.SecretViewProxy mSecretViewProxy;

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected void initData() {
    }

    protected abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before binding, since ButterKnife looks up views in the set layout.
        setContentView(getLayoutId());
        mContext = this;
        bindButterKnife();
        initView(savedInstanceState);
        initData();
        initListener();
        // Last in the order so the lock is added over fully built content.
        initPasswordView();
    }

    protected void bindButterKnife() {
        mUnbinder = ButterKnife.bind(this);
    }

    /** False for screens that never show the number lock. */
    protected boolean needPasswordView() {
        return true;
    }

    private void initPasswordView() {
        if (!needPasswordView()) {
            return;
        }
        // A nonzero "is_disguise" value skips the proxy here; onResume may still create it.
        int disguiseMode = (int) SPUtils.get(this, "is_disguise", 0);
        if (disguiseMode == 0 && SPUtils.getIsShowPwd(this)) {
            mSecretViewProxy = SecretManager.getProxy(this);
            mSecretViewProxy.init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the lock check happens on first show as well.
        if (!needPasswordView() || !SPUtils.getIsShowPwd(this)) {
            return;
        }
        // When this state is set, a missing proxy is created first, so the lock shows even when
        // onCreate skipped it.
        if (SPUtils.getShowPwdSate(this)) {
            if (mSecretViewProxy == null) {
                mSecretViewProxy = SecretManager.getProxy(this);
                mSecretViewProxy.init();
            }
            mSecretViewProxy.showPasswordFromBackground();
        } else if (mSecretViewProxy != null) {
            // Otherwise the proxy, if any, decides for itself whether to show.
            mSecretViewProxy.showPasswordIfNeed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mUnbinder is null when a subclass binds views itself.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        if (mSecretViewProxy != null) {
            mSecretViewProxy.release();
        }
    }

    protected boolean isPasswordViewShowing() {
        // False when no proxy was made.
        return mSecretViewProxy != null && mSecretViewProxy.isViewShowing();
    }

    protected boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    protected void showNetWorkDialog() {
        new AlertDialog.Builder(this)
                .setTitle("网络不可用")
                .setMessage("当前网络不可用，请检查网络设置")
                .setPositiveButton("确定", (dialog, which) -> dialog.dismiss())
                .show();
    }

    protected void setImmersionBar() {
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
    }

    /**
     * Starts the screen without extras.
     */
    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // A null bundle starts the screen without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clazz) {
        // finish comes after startActivity, so the new screen is already on its way.
        readyGo(clazz);
        finish();
    }

    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        finish();
    }
}
