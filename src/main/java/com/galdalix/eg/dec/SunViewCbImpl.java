/*
 * Gives every ISunViewCb callback a default. Notifications are ignored, and requests that wait for
 * an answer are answered at once with a refusal or the smallest grant, so no WebView request is
 * left open. A subclass overrides only the callbacks it handles and keeps these answers for the
 * rest.
 */
package com.galdalix.eg.dec;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewCb;

/**
 * An {@link ISunViewCb} that does what a WebView does with no client: subclasses override what
 * they handle.
 */
public class SunViewCbImpl implements ISunViewCb {

    @Override
    public boolean onCreateWindow(ISunView view, boolean isDialog, boolean isUserGesture,
                                  ISunView.WindowGenerateHandler resultMsg) {
        // No window is made, and the window request is never answered through resultMsg.
        return false;
    }

    @Override
    public void onPageStarted(ISunView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageCanceled(ISunView view, String url) {
    }

    @Override
    public void onPageFinished(ISunView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(ISunView view, String url) {
        // false lets the view load the url itself.
        return false;
    }

    @Override
    public void preferInvokeWebkitShouldOverride() {
    }

    @Override
    public void onReceivedError(ISunView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedSslError(ISunView view, SslErrorHandler handler, SslError error) {
        // An SSL error cancels the load; a subclass has to override this to let the user go on.
        handler.cancel();
    }

    @Override
    public void onReceivedHttpAuthRequest(ISunView view, HttpAuthHandler handler, String host, String realm) {
        // The auth request is cancelled, so the page gets no credentials.
        handler.cancel();
    }

    @Override
    public void onShowCustomView(ISunView view, View customView, WebChromeClient.CustomViewCallback callback) {
        // The page is told at once that its full-screen view is closed, since nothing shows it.
        callback.onCustomViewHidden();
    }

    @Override
    public void onHideCustomView(ISunView view) {
    }

    @Override
    public void onViewEdit(ISunView view) {
    }

    @Override
    public void onReceivedTitle(ISunView view, String title) {
    }

    @Override
    public void onReceivedIcon(ISunView view, Bitmap icon) {
    }

    @Override
    public void onReceivedTouchIconUrl(ISunView view, String url, boolean precomposed) {
    }

    @Override
    public void onProgressChanged(ISunView view, int newProgress) {
    }

    @Override
    public void openFileChooser(ISunView view, ValueCallback<Uri> uploadFile, String acceptType) {
        // null means no file was chosen, and answering keeps the request from staying open.
        uploadFile.onReceiveValue(null);
    }

    @Override
    public boolean onShowFileChooser(ISunView view, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // false means no chooser is shown here.
        return false;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                                        long estimatedDatabaseSize, long totalQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        // Grants only the current quota, so the storage does not grow.
        quotaUpdater.updateQuota(quota);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(ISunView view, String origin,
                                                   GeolocationPermissions.Callback callback) {
        // Denies location and, with retain false, does not remember the answer, so the page can
        // ask again.
        callback.invoke(origin, false, false);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt(ISunView view) {
    }
}
