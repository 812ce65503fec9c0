/*
 * onStartFullScreen puts the site, start url, JavaScript object name and user id into the intent,
 * and onCreate reads them back to build a full-screen WebView with JavaScript and DOM storage
 * turned on. A client records each url as its load starts. On every getUserId call the injected
 * object compares that url's host with the site's host. Back steps through the WebView's history
 * before it leaves the screen.
 */
package com.galdalix.browser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A full-screen web page of the app's partner sites. The page can read the user id through the
 * JavaScript object named by the caller while it stays on the given site or its subdomains.
 */
public class H5WebActivity extends Activity {

    private static final String EXTRA_HOST = "host";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_JS_NAME = "jsName";
    private static final String EXTRA_USER_ID = "userId";

    private WebView mWebView;
    private volatile String mPageUrl;

    public static void onStartFullScreen(Context context, String host, String url, String jsName, String userId) {
        Intent intent = new Intent(context, H5WebActivity.class);
        intent.putExtra(EXTRA_HOST, host);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_JS_NAME, jsName);
        intent.putExtra(EXTRA_USER_ID, userId);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Volatile because getUserId runs on the WebView's JavaScript thread rather than
                // the UI thread, and it reads this field.
                mPageUrl = url;
            }
        });
        final String host = getIntent().getStringExtra(EXTRA_HOST);
        final String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String getUserId() {
                String pageHost = mPageUrl == null ? null : Uri.parse(mPageUrl).getHost();
                String siteHost = host == null ? null : Uri.parse(host).getHost();
                // With site host h, a page host of h or x.h matches, while xh does not, because of
                // the leading dot; a missing url or an unparsable host gives an empty string
                // instead of the id.
                return pageHost != null && siteHost != null
                        && (pageHost.equals(siteHost) || pageHost.endsWith("." + siteHost)) ? userId : "";
            }
        }, getIntent().getStringExtra(EXTRA_JS_NAME));
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView was made by this activity and is used nowhere else, so it is destroyed here.
        mWebView.destroy();
        super.onDestroy();
    }
}
