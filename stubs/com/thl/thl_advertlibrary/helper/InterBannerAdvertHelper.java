/*
 * Stands in for the advert library's banner helper (com.thl.thl_advertlibrary): no banner loads, so
 * the container is hidden and initSuccess is never reported.
 */
package com.thl.thl_advertlibrary.helper;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.thl.thl_advertlibrary.network.bean.AdvertModel;

public class InterBannerAdvertHelper {

    private OnIntercrionAdvertListener listener;

    public InterBannerAdvertHelper(AppCompatActivity activity, AdvertModel advertModel) {
    }

    public void setListener(OnIntercrionAdvertListener listener) {
        this.listener = listener;
    }

    public void initAdvert(RelativeLayout container) {
        container.setVisibility(View.GONE);
    }

    public void showAdvert(RelativeLayout container, View adView) {
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }

    public interface OnIntercrionAdvertListener {
        void initSuccess(View view);

        void advertClick();

        void advertDismiss();
    }
}
