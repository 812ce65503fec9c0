/*
 * Holds the state of one history entry. The fields are package-private, so only code in this
 * package can set them. Outside code reads them through the getters and can give both views one
 * client in a single call.
 */
package com.galdalix.eg.viewhis;

import android.graphics.Bitmap;

import com.galdalix.eg.dec.SunViewCbImpl;
import com.galdalix.eg.interfc.ISunView;

/**
 * One page of a desk's history: its own view, the error view shown over it after a failed load,
 * and the url, title and favicon last seen.
 */
public class ViewHisItem {
    ISunView mSunView;
    ISunView mErrorSunView;
    /**
     * Final: the holder is given once, at construction, and stays with this item.
     */
    final SunViewHolder mContainer;
    String mUrl;
    String mTitle;
    Bitmap mFavicon;
    int mProgress;
    boolean mPreload;
    /**
     * True from the request of a view for a url until that view starts or finishes a page.
     */
    boolean mTemp;
    boolean mHome;

    ViewHisItem(SunViewHolder container) {
        mContainer = container;
    }

    /**
     * The view the user sees: the error view if there is one, else the page view.
     */
    public ISunView getVisSunView() {
        // After a failed load the error view hides the page view; once mErrorSunView is cleared,
        // the page view shows again.
        return mErrorSunView != null ? mErrorSunView : mSunView;
    }

    public ISunView getSunView() {
        return mSunView;
    }

    public ISunView getErrorSunView() {
        return mErrorSunView;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public Bitmap getFavicon() {
        return mFavicon;
    }

    public boolean isPreload() {
        return mPreload;
    }

    /**
     * Both views get the same client, so callbacks reach it whichever view is showing; a view that
     * is absent is skipped.
     */
    public void setSunViewClient(SunViewCbImpl client) {
        if (mSunView != null) {
            mSunView.setWebViewClient(client);
        }
        if (mErrorSunView != null) {
            mErrorSunView.setWebViewClient(client);
        }
    }

    public SunViewHolder getContainer() {
        return mContainer;
    }
}
