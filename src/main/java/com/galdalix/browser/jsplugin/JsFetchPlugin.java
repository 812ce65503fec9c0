/*
 * Exposes methods to page JavaScript. Each one wraps its work in a Call and posts it to the main
 * thread, since JavascriptInterface methods are called on a WebView background thread. On the main
 * thread the call runs only if PreloadMode has an instance and destroy has not cleared the view,
 * so reports arriving after destroy are dropped.
 */
package com.galdalix.browser.jsplugin;

import android.webkit.JavascriptInterface;

import com.galdalix.browser.preload.PreloadMode;
import com.galdalix.eg.interfc.ISunView;

/**
 * The page's bridge "sunHtmlProxy": the next-page scripts report through it, and it passes the
 * reports to {@link PreloadMode} on the main thread.
 */
public class JsFetchPlugin {

    /**
     * Cleared by destroy; read only when a posted call runs, so a call queued before destroy finds
     * null and is skipped.
     */
    private ISunView mView;

    public JsFetchPlugin(ISunView view) {
        mView = view;
    }

    public void destroy() {
        mView = null;
    }

    private interface Call {
        void run(PreloadMode mode, ISunView view);
    }

    /**
     * The PreloadMode instance and the view are read when the runnable runs on the main thread,
     * not when it is posted.
     */
    private void post(final Call call) {
        JsPluginCenter.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PreloadMode mode = PreloadMode.getInstance();
                if (mode != null && mView != null) {
                    call.run(mode, mView);
                }
            }
        });
    }

    @JavascriptInterface
    public void prefectchNextPageByJs(final String nextUrl) {
        post(new Call() {
            @Override
            public void run(PreloadMode mode, ISunView view) {
                // The URL comes straight from page script and is passed on as given.
                mode.prefectchNextPage(nextUrl, view);
            }
        });
    }

    @JavascriptInterface
    public void setNextPosByJs(final int divPos) {
        post(new Call() {
            @Override
            public void run(PreloadMode mode, ISunView view) {
                mode.onNextDivPos(divPos, view);
            }
        });
    }

    @JavascriptInterface
    public void RefreshNextPageUrlByJs() {
        post(new Call() {
            @Override
            public void run(PreloadMode mode, ISunView view) {
                // No view is passed here; the view only decides whether the call runs at all.
                mode.RefreshNextPageUrl();
            }
        });
    }

    @JavascriptInterface
    public void cancelPreloadByJs() {
        post(new Call() {
            @Override
            public void run(PreloadMode mode, ISunView view) {
                mode.cancelPreload(view);
            }
        });
    }

    @JavascriptInterface
    public void RePreloadByJs() {
        post(new Call() {
            @Override
            public void run(PreloadMode mode, ISunView view) {
                mode.rePreloadNextPage(view);
            }
        });
    }

    @JavascriptInterface
    public void mergeNextPageByJs(final String content, final boolean hasNext) {
        post(new Call() {
            @Override
            public void run(PreloadMode mode, ISunView view) {
                // The has-next flag is set first, so it is already updated when the content is
                // merged.
                view.getExtData().setHasNextPage(hasNext);
                mode.MergeNextPageContentByJs(content, true, view);
            }
        });
    }

    @JavascriptInterface
    public void replaceContentByJs(final String content) {
        post(new Call() {
            @Override
            public void run(PreloadMode mode, ISunView view) {
                mode.replaceNextPageContentByJs(content, view);
            }
        });
    }
}
