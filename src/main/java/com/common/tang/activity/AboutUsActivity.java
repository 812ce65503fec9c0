/*
 * Fills the about screen: a title bar with Back, a version line built from the app name and the
 * build's version name, and two rows. Each row opens a URL from AppConfig in the advert library's
 * web page screen.
 */
package com.common.tang.activity;

import android.widget.TextView;

import com.solverio.search.BuildConfig;
import com.solverio.search.R;
import com.thl.commonframe.config.AppConfig;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;

/**
 * About the app: its name and version, with the user agreement and the privacy policy.
 */
public class AboutUsActivity extends MyBaseAppActivity {

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        initPubTitleBar(getString(R.string.about_us_title), true);
        ((TextView) findViewById(R.id.tv_about_version)).setText(
                getString(R.string.app_name) + " V" + BuildConfig.VERSION_NAME);
        findViewById(R.id.tv_about_agreement).setOnClickListener(
                v -> Fhad_WebPageActivity.openActivity(this, AppConfig.url_agreement, "用户协议"));
        findViewById(R.id.tv_about_private).setOnClickListener(
                v -> Fhad_WebPageActivity.openActivity(this, AppConfig.url_private, "隐私政策"));
    }
}
