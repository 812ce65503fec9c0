/*
 * Shows a web page in a WebView, taking the URL, an optional title and a full-screen flag from the
 * launching intent's extras. initializeView reads the extras, sets up either full screen or the
 * title bar, finds the WebView and configures it through initial(); initData then calls loadWeb,
 * which attaches MyWebViewClient and starts loading. The client opens a loading dialog when each
 * page starts and closes it shortly after the page finishes, and both share the progressDialog
 * field. The Back key walks back through the WebView history before leaving the activity.
 */
package com.common.tang.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.LogUtils;
import com.common.tang.dialog.LoadNetDialog;
import com.solverio.search.R;

public class WebPageShowActivity extends MyBaseAppActivity {

    WebView webView;
    String url, title;
    ProgressDialog progressDialog;
    Handler handler = new Handler();
    boolean isFullScreen = false;

    @Override
    public void initializeView() {
        super.initializeView();

        // Extras may be absent, in which case url and title stay null and isFullScreen stays
        // false, so nothing loads later.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("key_WEB_url");
            title = bundle.getString("key_web_title");
            isFullScreen = bundle.getBoolean("KEY_IS_FULL_SCREEN");
        }
        if (isFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // The title bar is set up only outside full screen and only for a non-empty title, so
            // a full-screen page never gets one.
            if (!TextUtils.isEmpty(title)) {
                super.initPubTitleBar(title, true);
            }
        }

        webView = (WebView) findViewById(R.id.wv_constellation_pair);
        // Must run after webView is assigned, since initial() reads its settings.
        initial();

    }

    public void initial() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setLoadWithOverviewMode(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        // 设置出现缩放工具 是否使用WebView内置的缩放组件，由浮动在窗口上的缩放控制和手势缩放控制组成，默认false
        webSettings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode makes the page fit its width to the screen at
        // first load.
        webSettings.setUseWideViewPort(true);

        // 自适应屏幕
        //适应内容大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Fixes text zoom at 100 percent.
        webSettings.setTextZoom(100);
    }

    @Override
    public void initData() {

        loadWeb();
    }

    /**
     * One client instance is reused for every load and is attached only inside loadWeb.
     */
    WebViewClient webViewClient = new MyWebViewClient();

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            // Every navigation, including redirects, opens a fresh dialog; showloadingDialog first
            // closes any previous one.
            WebPageShowActivity.this.runOnUiThread(() -> {
                LogUtils.d("thl eee [ConstellationPairActivity]  url:" + url);
                showloadingDialog();
            });
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            // Closes the dialog 100 ms after the page finishes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            }, 100);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载,如果应用程序接管
            //返回true
            //不接管返回false
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();// 证书无效时不加载网页
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    public void loadWeb() {
        // Without a URL nothing is loaded and no client is attached.
        if (TextUtils.isEmpty(url)) return;

        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes one page back while there is history; otherwise the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true; // 处理完不需要返回上一层
        }
        return super.onKeyDown(keyCode, event);
    }

    private void dismissProgressDialog() {
        // Any exception thrown while dismissing is discarded, so a failed dismiss never reaches
        // the caller.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 加载对话框
     */
    private void showloadingDialog() {

        // Closes the previous dialog so the field only ever references the one being shown.
        dismissProgressDialog();
        progressDialog = new LoadNetDialog(this.mContext, com.tang.v.R.style.dialog);
        // The user can cancel with Back or by touching outside; the later delayed dismiss then
        // does nothing visible.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_webview_common;
    }
}
