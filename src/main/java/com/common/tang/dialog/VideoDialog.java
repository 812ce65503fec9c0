/*
 * Pops up a centered, full-width dialog that loads a URL into a WebView and lets the page close
 * it. onCreate sizes and dims the window. initView then configures the WebView, loads the URL and
 * registers a script object whose closeWindow method dismisses the dialog.
 */
package com.common.tang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solverio.search.R;

import java.util.Objects;

public class VideoDialog extends Dialog {

    private static final String TAG = "VideoDialog";

    private Context mContext;

    private WebView mWebView;

    private String urlPath;

    public VideoDialog(Context context, String url) {

        super(context);

        this.mContext = context;

        this.urlPath = url;

    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_video);

        // Full width, height fitted to the content, centered, with the backdrop dimmed to half.
        WindowManager.LayoutParams p = getWindow().getAttributes();

        p.width = WindowManager.LayoutParams.MATCH_PARENT;

        p.height = WindowManager.LayoutParams.WRAP_CONTENT;

        p.gravity = Gravity.CENTER;

        p.dimAmount = 0.5f;

        getWindow().setAttributes(p);

        setCanceledOnTouchOutside(true);

        setCancelable(true);

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog background.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        initView();

    }   

    public void initView() {

        mWebView = (WebView) findViewById(R.id.webview);

        mWebView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAllowFileAccess(true);// 设置可以访问文件

        // setMixedContentMode exists only from API 21; here it lets an https page load http
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        }



        webSettings.setBuiltInZoomControls(false);// 关闭内置缩放控件

        // 开启JS

        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);// 启用 DOM 存储

        webSettings.setMediaPlaybackRequiresUserGesture(false);// 音频自动播放

        CookieManager cookieManager = CookieManager.getInstance();

        // Third-party cookies are accepted for this WebView only.
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);

        Log.e(TAG,"===urlPath："+ urlPath);

        mWebView.loadUrl(urlPath);

        // Page script reaches closeWindow through the name given here.
        mWebView.addJavascriptInterface(new MyJavascriptInterface(mContext), "KuYinExt");

    }



    public class MyJavascriptInterface {

        private Context context;

        public MyJavascriptInterface(Context context) {

            this.context = context;

        }

        /**
         * Annotated so page script can call it; it logs and then dismisses the dialog.
         */
        @JavascriptInterface

        public void closeWindow() {

            Log.e(TAG,"====closedialog");

            dismiss();

        }

    }

}
