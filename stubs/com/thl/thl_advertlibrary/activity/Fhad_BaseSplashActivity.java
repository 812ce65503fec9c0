/*
 * Stands in for the advert library's splash base (com.thl.thl_advertlibrary): it keeps the splash's own
 * start flow (agreement first, then on) and shows no splash advert.
 */
package com.thl.thl_advertlibrary.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.thl.thl_advertlibrary.config.AdvertConfig;

public abstract class Fhad_BaseSplashActivity extends AppCompatActivity {

    /** Parts of the advert's bottom bar; no advert is shown, so they stay null. */
    protected ImageView appIcon;
    protected TextView appNameTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdvertConfig.appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        initData();
        initialAppInfo();
        if (isAccept()) {
            showAdvert();
        } else {
            showAgreementAlert();
        }
    }

    /** Called when the user accepts the agreement. */
    public void confirm() {
        isAgree(true);
        showAdvert();
    }

    /** There is no splash advert for anyone, VIP or not, so the splash goes straight on. */
    private void showAdvert() {
        skip();
    }

    public void initData() {
    }

    public void initialAppInfo() {
    }

    public abstract void skip();

    public abstract boolean isVip();

    public abstract void isAgree(boolean isAgreed);

    public abstract boolean isAccept();

    public abstract void showAgreementAlert();
}
