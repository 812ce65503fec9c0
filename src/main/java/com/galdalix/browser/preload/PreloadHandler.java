/*
 * Keeps two parallel lists, URLs and hidden views made by the injected factory, where index i of
 * one belongs to index i of the other. prefetchNextPageUrl starts a load and appends to both;
 * lookups search the URL list; committing removes the pair and hands the view to the
 * SunViewAdapter, with night style applied if it is on. stopNextPagePreload stops, destroys and
 * forgets every pending view.
 */
package com.galdalix.browser.preload;

import android.webkit.WebView;

import com.di.AppDi;
import com.galdalix.browser.core.SunViewAdapter;
import com.galdalix.browser.jsplugin.JsNightPlugin;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewFac;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads next pages ahead in hidden views, to be put into the current desk's history when the
 * reader gets there.
 */
public class PreloadHandler {

    @Inject
    ISunViewFac mFactory;

    private final SunViewAdapter mAdapter;
    private final List<String> mUrls = new ArrayList<>();
    private final List<ISunView> mViews = new ArrayList<>();
    private boolean mNight;

    public PreloadHandler(SunViewAdapter adapter) {
        mAdapter = adapter;
        // Fills mFactory; the factory is used by prefetchNextPageUrl, so injection has to happen
        // here in the constructor.
        AppDi.getInstance().getAppComponent().inject(this);
    }

    public void prefetchNextPageUrl(String url, int count) {
        // A null or already queued URL is ignored, so each URL has at most one hidden view.
        if (url == null || mUrls.contains(url)) {
            return;
        }
        ISunView view = mFactory.createSunView();
        view.loadUrl(url);
        mUrls.add(url);
        mViews.add(view);
    }

    public int getPrefetchedIndexByUrl(String url) {
        return mUrls.indexOf(url);
    }

    public boolean isPrefetchedFinishByUrl(String url) {
        int index = mUrls.indexOf(url);
        // Progress of 100 or more counts as finished; an unknown URL reads as not finished.
        return index >= 0 && mViews.get(index).getProgress() >= 100;
    }

    /**
     * Moves the prefetched view of url into the current desk's history, right after the page
     * shown.
     */
    public void addInstantViewByIndex(String url, int index) {
        commitPrefetchUrlByIndex(url, index);
    }

    public boolean commitPrefetchUrlByIndex(String url, int index) {
        // The index must still point at the same URL, so an index that went stale after another
        // commit or a stop is refused.
        if (index < 0 || index >= mUrls.size() || !mUrls.get(index).equals(url)) {
            return false;
        }
        ISunView view = mViews.remove(index);
        mUrls.remove(index);
        // Applied again on commit, since a page that loaded after doNextNightMode ran has not
        // received the style.
        if (mNight) {
            JsNightPlugin.startSetNightMode(view, true);
        }
        return mAdapter.addPreloadView(view);
    }

    public void doNextNightMode(boolean isNight) {
        mNight = isNight;
        for (ISunView view : mViews) {
            JsNightPlugin.startSetNightMode(view, isNight);
        }
    }

    public void stopNextPagePreload() {
        for (ISunView view : mViews) {
            view.stopLoading();
            // Only WebView-backed views are destroyed; other views are stopped and dropped from
            // the list.
            if (view.toView() instanceof WebView) {
                ((WebView) view.toView()).destroy();
            }
        }
        mViews.clear();
        mUrls.clear();
    }

    public void destroy() {
        stopNextPagePreload();
    }
}
