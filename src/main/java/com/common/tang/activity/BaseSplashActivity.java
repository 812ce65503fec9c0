/*
 * initData, the hook the advert splash base calls, sets the splash layout before ButterKnife.bind,
 * because binding looks up the annotated views in the layout just set.
 */
package com.common.tang.activity;

import butterknife.ButterKnife;

import com.solverio.search.R;
import com.thl.thl_advertlibrary.activity.Fhad_BaseSplashActivity;

/**
 * Gives the splash its layout and binds its views; the advert base then runs the start flow.
 */
public abstract class BaseSplashActivity extends Fhad_BaseSplashActivity {

    /**
     * 0 for the normal icon, otherwise the calculator disguise (pref "is_disguise").
     */
    protected int mode;

    @Override
    public void initData() {
        setContentView(R.layout.activity_splash1);
        ButterKnife.bind(this);
    }
}
