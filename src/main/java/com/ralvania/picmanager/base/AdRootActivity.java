/*
 * Adds a bottom banner slot to private-space screens.
 */
package com.ralvania.picmanager.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tang.project.utils.MyUtils;

/**
 * A private-space screen with a banner slot at the bottom for users who are not VIP (the ad library
 * here fills it with nothing); VIP users have no banner.
 */
public abstract class AdRootActivity extends BasePwdActivity {

    protected LinearLayout mBannerContainer;

    /**
     * Must set mBannerContainer, which initData reads after initView.
     */
    protected abstract void initAdView();

    @Override
    protected void initView(Bundle savedInstanceState) {
        initAdView();
    }

    @Override
    protected void initData() {
        // Runs after initView, so the container is already set; a null container is skipped.
        if (mBannerContainer != null && MyUtils.isVip()) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }
}
