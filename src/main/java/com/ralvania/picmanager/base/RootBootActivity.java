/*
 * Base for the splash screen. onCreate reads the launch count before the base setup, so subclasses
 * can use times in initView and initData. updateAdvert wires the skip button and then calls skip;
 * the splash turns the password lock off.
 */
package com.ralvania.picmanager.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import apache.rio.kluas_base.utils.SPUtils;

/**
 * Base of the private space's splash: times counts the earlier launches ("LAUNCH_NUM"), and
 * updateAdvert shows the splash ad in rl_content, then calls skip(). The ad library here has no
 * ads, so skip() follows at once. The splash never shows the number lock.
 */
public abstract class RootBootActivity extends BasePwdActivity {

    protected View mIvbg;
    protected RelativeLayout rl_content;
    protected Button bt_confirm;
    protected int times;

    /**
     * Redeclared abstract so each splash binds its own views.
     */
    @Override
    protected abstract void bindButterKnife();

    protected abstract void skip();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, because initView and initData run inside it.
        times = (int) SPUtils.get(this, "LAUNCH_NUM", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean needPasswordView() {
        return false;
    }

    protected void updateAdvert() {
        if (bt_confirm != null) {
            bt_confirm.setOnClickListener(v -> skip());
        }
        // Posting delays skip until the current main-thread work, such as onCreate, has finished.
        new Handler(Looper.getMainLooper()).post(this::skip);
    }
}
