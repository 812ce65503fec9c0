/*
 * Wraps a WebView as an ISunView. Its private WebViewClient and WebChromeClient first record load
 * state in mLoading, mProgress and mSecurityLevel, then forward each event to the ISunViewCb set
 * through setWebViewClient. When no callback is set, they refuse or cancel the request themselves.
 * The security level follows the url's scheme when a load starts, turns to bad certificate on an
 * SSL error, and otherwise changes only through setSecurityLevel. Touches are tracked for a
 * sideways swipe that moves the current tab back or forward, and the last down point becomes the
 * context menu's position.
 */
package com.galdalix.eg.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.core.Tab;
import com.galdalix.eg.dec.SunViewContextMenuInfo;
import com.galdalix.eg.interfc.ISSlHandler;
import com.galdalix.eg.interfc.ISunSettings;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewCb;

/**
 * The WebView behind {@link ISunView}: it passes its WebViewClient and WebChromeClient callbacks
 * on to the {@link ISunViewCb} set with {@link #setWebViewClient(ISunViewCb)}.
 */
public class ExtSunView extends WebView implements ISunView {

    private ISunViewCb mSunViewCb;
    private OnScrollChangedListener mOnScrollChangedListener;
    /**
     * Created once with the view and returned by getExtData for the view's whole life.
     */
    private final ExtData mExtData = new ExtData();
    private String mLoadBaseUrl;
    /**
     * Stored and returned as a SecurityState ordinal; a new view starts as not secure.
     */
    private int mSecurityLevel = SecurityState.SECURITY_STATE_NOT_SECURE.ordinal();
    private int mProgress;
    /**
     * True from onPageStarted until onPageFinished, stopLoading or destroy; stopLoading reports a
     * cancel only while it is true.
     */
    private boolean mLoading;
    private boolean mDestroyed;
    private float mTouchX;
    private float mTouchY;

    /**
     * Multiple-window support is needed for SunChromeClient.onCreateWindow to be called, and
     * scripts may open windows without a user gesture; zoom works by gesture with the on-screen
     * buttons hidden.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public ExtSunView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        // super.setWebViewClient installs the inner client directly, since this class's own
        // setWebViewClient(ISunViewCb) only stores the callback; both inner clients stay installed
        // for the view's whole life.
        super.setWebViewClient(new SunWebViewClient());
        setWebChromeClient(new SunChromeClient());
    }

    @Override
    public View toView() {
        return this;
    }

    @Override
    public boolean isHomePage() {
        return false;
    }

    @Override
    public int getSunViewType() {
        return 1;
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
        // Only a load in progress reports onPageCanceled, so a second stopLoading, or one after a
        // finished page, sends nothing.
        if (mLoading) {
            mLoading = false;
            if (mSunViewCb != null) {
                mSunViewCb.onPageCanceled(this, getUrl());
            }
        }
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        // Cleared so that a later stopLoading on the destroyed view reports no cancel.
        mLoading = false;
        super.destroy();
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public int getSecurityLevel() {
        return mSecurityLevel;
    }

    @Override
    public void setSecurityLevel(SecurityState state, String url) {
        if (state != null) {
            mSecurityLevel = state.ordinal();
        } else if (mSecurityLevel != SecurityState.SECURITY_STATE_BAD_CERTIFICATE.ordinal()
                && mSecurityLevel != SecurityState.SECURITY_STATE_MIXED.ordinal()) {
            // A page already marked as mixed or bad keeps that mark until the next load starts.
            mSecurityLevel = levelOf(url);
        }
    }

    /**
     * The scheme check ignores case, only https counts as secure, and a null url is not secure.
     */
    private static int levelOf(String url) {
        return url != null && url.regionMatches(true, 0, "https:", 0, 6)
                ? SecurityState.SECURITY_STATE_SECURE.ordinal()
                : SecurityState.SECURITY_STATE_NOT_SECURE.ordinal();
    }

    @Override
    public void onSecurityButtonClicked(ISSlHandler handler) {
        if (handler != null) {
            // The certificate is handed over first, because the dialog reads it when it is built.
            handler.setSSLCerts(getCertificate());
            handler.showSSLCertificate(this);
        }
    }

    @Override
    public ISunViewCb getSunViewClient() {
        return mSunViewCb;
    }

    @Override
    public void setWebViewClient(ISunViewCb client) {
        mSunViewCb = client;
    }

    @Override
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The down point is kept both for the swipe and for the context menu's x and y, and the up
        // point gives the swipe distance. The event always goes on to the WebView, so a swipe also
        // scrolls the page.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchX = event.getX();
            mTouchY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onSwipe(event.getX() - mTouchX, event.getY() - mTouchY);
        }
        return super.onTouchEvent(event);
    }

    /**
     * With the back/forward gesture setting on, a mostly sideways swipe across a third of the page
     * goes back in the tab (to the right) or forward (to the left).
     */
    private void onSwipe(float dx, float dy) {
        // On a 1080 px wide view, dx must be at least 360 and at least twice the vertical
        // distance: dx 400 with dy 150 passes, while dx 400 with dy 250 does not.
        if (Math.abs(dx) < getWidth() / 3f || Math.abs(dx) < 2 * Math.abs(dy)
                || !(getContext() instanceof MainActivity)
                || !BrowserSettings.getInstance().mPreferences.getBackForwardGesture()) {
            return;
        }
        Tab desk = ((MainActivity) getContext()).getCurrentDesk();
        // A positive dx, with the finger moved right, goes back and a negative one goes forward;
        // nothing happens when the tab cannot move that way.
        if (desk != null && dx > 0 && desk.canGoBack()) {
            desk.goBack();
        } else if (desk != null && dx < 0 && desk.canGoForward()) {
            desk.goForward();
        }
    }

    /**
     * What a long press hit, for the browser's context menu (MainActivity.onCreateContextMenu).
     */
    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        SunViewContextMenuInfo info = new SunViewContextMenuInfo();
        HitTestResult result = getHitTestResult();
        // A null hit result is treated as unknown, so only the touch point and the null result are
        // set.
        int type = result != null ? result.getType() : HitTestResult.UNKNOWN_TYPE;
        info.x = mTouchX;
        info.y = mTouchY;
        info.mHitTestResult = result;
        info.isTextLink = type == HitTestResult.SRC_ANCHOR_TYPE;
        // An image inside a link counts as an image, not a text link, so srcUrl gets the image url
        // and linkUrl stays unset.
        info.isImage = type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
        if (info.isTextLink) {
            info.linkUrl = result.getExtra();
            // The WebView fills the message at once with the link's url, title (its text) and src.
            Message href = new Handler(Looper.getMainLooper()).obtainMessage();
            requestFocusNodeHref(href);
            // linkText is null when the message carries no title.
            info.linkText = href.getData().getString("title");
        } else if (info.isImage) {
            info.srcUrl = result.getExtra();
        }
        return info;
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public int getContentWidth2() {
        return getContentWidth();
    }

    @Override
    public int contentToViewY2(int y) {
        // Converts content pixels to view pixels by the current zoom, so y 200 at scale 1.5 gives
        // 300.
        return Math.round(y * getScale());
    }

    @Override
    public void stopScroll2() {
        flingScroll(0, 0);
    }

    @Override
    public void setLoadBaseUrl(String url) {
        mLoadBaseUrl = url;
    }

    @Override
    public String getLoadBaseUrl() {
        return mLoadBaseUrl;
    }

    @Override
    public ISunSettings getSunSettings() {
        // Each call makes a new adapter that writes straight to this view's WebSettings.
        return new ISunSettings() {
            @Override
            public void setUseWideViewPort(boolean use) {
                getSettings().setUseWideViewPort(use);
            }
        };
    }

    @Override
    public ExtData getExtData() {
        return mExtData;
    }

    /**
     * A snapshot of the visible page scaled into maxWidth by maxHeight; null for empty sizes.
     */
    public Bitmap getBitmap(int maxWidth, int maxHeight) {
        // A view not yet laid out, with width 0, also gives null.
        if (maxWidth <= 0 || maxHeight <= 0 || getWidth() <= 0) {
            return null;
        }
        // RGB_565 has no alpha and takes two bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The scale comes from the widths alone and is used for both axes: a 1080 px view drawn
        // into 270 px scales by 0.25, and whatever falls below maxHeight is cut off.
        float scale = maxWidth / (float) getWidth();
        canvas.scale(scale, scale);
        // Shifting by the scroll offset puts the visible part of the page, not its top, at the
        // bitmap's origin.
        canvas.translate(-getScrollX(), -getScrollY());
        draw(canvas);
        return bitmap;
    }

    /**
     * Page flings belong to views with pages of their own, such as the home page.
     */
    public boolean canFlingPage(int action) {
        return false;
    }

    public boolean flingPage(int action) {
        return false;
    }

    private class SunWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mSunViewCb == null) {
                return false;
            }
            // preferInvokeWebkitShouldOverride is always called just before the decision is asked
            // for; false lets the WebView load the url.
            mSunViewCb.preferInvokeWebkitShouldOverride();
            return mSunViewCb.shouldOverrideUrlLoading(ExtSunView.this, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new load resets progress and recomputes security from the scheme, which also
            // clears a bad-certificate or mixed mark left from the page before.
            mLoading = true;
            mProgress = 0;
            mSecurityLevel = levelOf(url);
            if (mSunViewCb != null) {
                mSunViewCb.onPageStarted(ExtSunView.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mLoading = false;
            // A finished page counts as 100 even if the last progress event was lower.
            mProgress = 100;
            if (mSunViewCb != null) {
                mSunViewCb.onPageFinished(ExtSunView.this, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mSunViewCb != null) {
                mSunViewCb.onReceivedError(ExtSunView.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Marked bad before the callback runs, so the callback already sees the
            // bad-certificate level. The mark holds until the next onPageStarted, because a null
            // setSecurityLevel leaves it alone.
            mSecurityLevel = SecurityState.SECURITY_STATE_BAD_CERTIFICATE.ordinal();
            if (mSunViewCb != null) {
                mSunViewCb.onReceivedSslError(ExtSunView.this, handler, error);
            } else {
                // Without a callback the load is cancelled, the same answer SunViewCbImpl gives.
                handler.cancel();
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if (mSunViewCb != null) {
                mSunViewCb.onReceivedHttpAuthRequest(ExtSunView.this, handler, host, realm);
            } else {
                handler.cancel();
            }
        }
    }

    private class SunChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Stored before forwarding, so getProgress already returns the value the callback
            // receives.
            mProgress = newProgress;
            if (mSunViewCb != null) {
                mSunViewCb.onProgressChanged(ExtSunView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mSunViewCb != null) {
                mSunViewCb.onReceivedTitle(ExtSunView.this, title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (mSunViewCb != null) {
                mSunViewCb.onReceivedIcon(ExtSunView.this, icon);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            if (mSunViewCb != null) {
                mSunViewCb.onReceivedTouchIconUrl(ExtSunView.this, url, precomposed);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mSunViewCb != null) {
                mSunViewCb.onShowCustomView(ExtSunView.this, view, callback);
            } else {
                // With no callback to show the view, the page is told at once that it is hidden.
                callback.onCustomViewHidden();
            }
        }

        @Override
        public void onHideCustomView() {
            if (mSunViewCb != null) {
                mSunViewCb.onHideCustomView(ExtSunView.this);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      final Message resultMsg) {
            // Without a callback no window is made and resultMsg is never sent.
            if (mSunViewCb == null) {
                return false;
            }
            return mSunViewCb.onCreateWindow(ExtSunView.this, isDialog, isUserGesture,
                    new WindowGenerateHandler() {
                        @Override
                        public void setSunView(ISunView sunView) {
                            // The callback returns the new view through setSunView; it is placed
                            // in the WebView's transport and the message is sent, which ties it in
                            // as the new window. A null view sends an empty transport.
                            WebViewTransport transport = (WebViewTransport) resultMsg.obj;
                            transport.setWebView(sunView != null ? (WebView) sunView.toView() : null);
                            resultMsg.sendToTarget();
                        }
                    });
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // false when there is no callback, so no chooser is shown.
            return mSunViewCb != null
                    && mSunViewCb.onShowFileChooser(ExtSunView.this, filePathCallback, fileChooserParams);
        }

        // Called by WebViews older than Android 5, which have no onShowFileChooser.
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            // The capture argument is not passed on, and without a callback the upload is answered
            // with null so the request does not stay open.
            if (mSunViewCb != null) {
                mSunViewCb.openFileChooser(ExtSunView.this, uploadFile, acceptType);
            } else {
                uploadFile.onReceiveValue(null);
            }
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                                            long estimatedDatabaseSize, long totalQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            if (mSunViewCb != null) {
                mSunViewCb.onExceededDatabaseQuota(url, databaseIdentifier, quota,
                        estimatedDatabaseSize, totalQuota, quotaUpdater);
            } else {
                // Without a callback the quota stays as it is.
                quotaUpdater.updateQuota(quota);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (mSunViewCb != null) {
                mSunViewCb.onGeolocationPermissionsShowPrompt(ExtSunView.this, origin, callback);
            } else {
                // Without a callback location is denied and the answer is not retained.
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (mSunViewCb != null) {
                mSunViewCb.onGeolocationPermissionsHidePrompt(ExtSunView.this);
            }
        }
    }
}
