/*
 * Handles WebView download requests by building a DownloadConfirm from the request's details,
 * then, when a desk has been set, asking that desk to close itself for the download.
 */
package com.galdalix.browser.download;

import android.app.Activity;
import android.webkit.DownloadListener;

import com.galdalix.browser.core.Tab;
import com.galdalix.eg.interfc.ISunView;
import com.sellevio.ui.DownloadConfirm;

/**
 * Downloads started by a page: asks where and how to save through DownloadConfirm, then lets the
 * desk that started it close itself if it only opened for the download.
 */
public class LightningDownloadListener implements DownloadListener {

    private final Activity mActivity;
    private ISunView mCurView;
    private Tab mCurDesk;

    public LightningDownloadListener(Activity activity) {
        mActivity = activity;
    }

    public void setCurView(ISunView view) {
        mCurView = view;
    }

    public void setCurDesk(Tab desk) {
        mCurDesk = desk;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // The DownloadConfirm object is not kept; its constructor receives the activity and
        // request details with null in the slot between contentDisposition and contentLength.
        new DownloadConfirm(mActivity, url, userAgent, mimetype, contentDisposition, null, contentLength);
        // mCurDesk stays null until setCurDesk is called, and then no desk is closed.
        if (mCurDesk != null) {
            mCurDesk.closeMe4Download();
        }
    }
}
