/*
 * Gives the desk history one surface for every kind of page: loading, navigation, find, scrolling,
 * security state, script interfaces and lifecycle. Events go out through the ISunViewCb set with
 * setWebViewClient, and each view carries its own ExtData for read mode.
 */
package com.galdalix.eg.interfc;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.view.View;
import android.webkit.DownloadListener;

import java.util.Map;

/**
 * A page view of a desk: the web view, the home page or the error page.
 */
public interface ISunView {

    /**
     * The Android view that goes on screen; SunViewHisList checks whether it is a WebView before
     * reloading, stepping through history or destroying it directly.
     */
    View toView();

    String getUrl();

    String getTitle();

    boolean isHomePage();

    int getSunViewType();

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    boolean requestFocus();

    void stopLoading();

    /**
     * SunViewHisList checks this before destroying a web view, so it never destroys the same view
     * twice.
     */
    boolean isDestroyed();

    /**
     * The ordinal of the page's {@link SecurityState}.
     */
    int getSecurityLevel();

    /**
     * With a null state the level follows the url's scheme.
     */
    void setSecurityLevel(SecurityState state, String url);

    void onSecurityButtonClicked(ISSlHandler handler);

    ISunViewCb getSunViewClient();

    /**
     * SunViewHisList passes a failed page's client to its error view here, so both report to the
     * same callbacks.
     */
    void setWebViewClient(ISunViewCb client);

    void setDownloadListener(DownloadListener listener);

    void setOnScrollChangedListener(OnScrollChangedListener listener);

    int getProgress();

    int getContentWidth2();

    int contentToViewY2(int y);

    int getWidth();

    int getHeight();

    int getScrollY();

    void findAllAsync(String find);

    void findNext(boolean forward);

    void clearCache(boolean includeDiskFiles);

    void clearView();

    void stopScroll2();

    boolean pageUp(boolean top);

    boolean pageDown(boolean bottom);

    /**
     * SunViewHisList asks this before switching items, so back first moves through the view's own
     * history.
     */
    boolean canGoBack();

    boolean canGoForward();

    boolean canGoBackOrForward(int steps);

    void setLoadBaseUrl(String url);

    String getLoadBaseUrl();

    void addJavascriptInterface(Object object, String name);

    void removeJavascriptInterface(String name);

    void onResume();

    void onPause();

    ISunSettings getSunSettings();

    Bitmap getFavicon();

    Picture capturePicture();

    ExtData getExtData();

    /**
     * Gets the new horizontal and vertical scroll positions first, then the old ones.
     */
    interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Hands the view of a new window back to the page that opened it.
     */
    interface WindowGenerateHandler {
        void setSunView(ISunView sunView);
    }

    /**
     * In the order of UrlInputView.SecurityLevel, since that enum is indexed by the ordinal.
     */
    enum SecurityState {
        SECURITY_STATE_NOT_SECURE,
        SECURITY_STATE_EV_SECURE,
        SECURITY_STATE_SECURE,
        SECURITY_STATE_MIXED,
        SECURITY_STATE_BAD_CERTIFICATE
    }

    /**
     * Next-page (read mode) state kept per view.
     */
    class ExtData {
        /**
         * Plain holder with no logic of its own; the fields start as false, 0 and null until set.
         */
        private boolean mHasNextPage;
        private int mMergePageNum;
        private String mNextPageUrl;
        private int mNextDivPosition;

        public boolean getHasNextPage() {
            return mHasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            mHasNextPage = hasNextPage;
        }

        public int getMergePageNum() {
            return mMergePageNum;
        }

        public void setMergePageNum(int mergePageNum) {
            mMergePageNum = mergePageNum;
        }

        public String getNextPageUrl() {
            return mNextPageUrl;
        }

        public void setNextPageUrl(String nextPageUrl) {
            mNextPageUrl = nextPageUrl;
        }

        public int getNextDivPosition() {
            return mNextDivPosition;
        }

        public void setNextDivPosition(int nextDivPosition) {
            mNextDivPosition = nextDivPosition;
        }
    }
}
