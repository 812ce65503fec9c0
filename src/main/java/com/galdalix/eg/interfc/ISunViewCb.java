/*
 * Receives what a page view reports: window requests, load start, finish, cancel and failure,
 * navigation overrides, certificate and login challenges, title, icon and progress, full-screen
 * views, file pickers, storage quota and location prompts. Nearly every call names the reporting
 * view first, so one client can serve a page and its error view.
 */
package com.galdalix.eg.interfc;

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

/**
 * The page and browser-chrome callbacks of an {@link ISunView}.
 */
public interface ISunViewCb {

    /**
     * The new window's view comes back through resultMsg.setSunView, not through the return value.
     */
    boolean onCreateWindow(ISunView view, boolean isDialog, boolean isUserGesture,
                           ISunView.WindowGenerateHandler resultMsg);

    void onPageStarted(ISunView view, String url, Bitmap favicon);

    void onPageCanceled(ISunView view, String url);

    void onPageFinished(ISunView view, String url);

    boolean shouldOverrideUrlLoading(ISunView view, String url);

    /**
     * Told before shouldOverrideUrlLoading when the navigation comes from the page itself.
     */
    void preferInvokeWebkitShouldOverride();

    void onReceivedError(ISunView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError(ISunView view, SslErrorHandler handler, SslError error);

    void onReceivedHttpAuthRequest(ISunView view, HttpAuthHandler handler, String host, String realm);

    void onShowCustomView(ISunView view, View customView, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView(ISunView view);

    void onViewEdit(ISunView view);

    void onReceivedTitle(ISunView view, String title);

    void onReceivedIcon(ISunView view, Bitmap icon);

    void onReceivedTouchIconUrl(ISunView view, String url, boolean precomposed);

    void onProgressChanged(ISunView view, int newProgress);

    /**
     * Single-file picker handing back one Uri; onShowFileChooser below hands back an array of
     * them.
     */
    void openFileChooser(ISunView view, ValueCallback<Uri> uploadFile, String acceptType);

    boolean onShowFileChooser(ISunView view, ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams);

    /**
     * Unlike the other calls this names no view, only the url and the storage sizes.
     */
    void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                                 long estimatedDatabaseSize, long totalQuota,
                                 WebStorage.QuotaUpdater quotaUpdater);

    void onGeolocationPermissionsShowPrompt(ISunView view, String origin,
                                            GeolocationPermissions.Callback callback);

    void onGeolocationPermissionsHidePrompt(ISunView view);
}
