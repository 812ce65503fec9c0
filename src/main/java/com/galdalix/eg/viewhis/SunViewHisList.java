/*
 * Keeps a desk's pages as items with a current index and shows only the current item's container
 * in one FrameLayout root. An item may hold no view until ensureView builds one from the injected
 * factory, with plugins loaded on web views. Page callbacks find their item by view identity;
 * saveState and restoreState keep only each item's home flag, url and title.
 */
package com.galdalix.eg.viewhis;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.di.AppDi;
import com.galdalix.browser.jsplugin.JsPluginCenter;
import com.galdalix.browser.utils.PageTool;
import com.galdalix.browser.view.hmpage.HomePageView;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewFac;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The history of one desk. Each page opened from the url bar or a link gets a view of its own,
 * appended after the current one (dropping the pages ahead); back and forward switch between
 * those views. Every change of the visible view is reported to the listener with an op name.
 */
public class SunViewHisList {

    /**
     * Most ops fire after the list and the shown view have changed; restoreState fires once before
     * and once after showing the current item.
     */
    public interface OnModelChangedListener {
        void onModelChanged(String op);
    }

    @Inject
    ISunViewFac mFactory;

    @Inject
    JsPluginCenter mPlugins;

    private final List<ViewHisItem> mItems = new ArrayList<>();
    /**
     * -1 only while the list is empty; items after it are forward pages, which adding a new page
     * drops.
     */
    private int mIdx = -1;
    /**
     * Made on the first getView call; showCurrent keeps the current item's container as its only
     * child.
     */
    private FrameLayout mRoot;
    private OnModelChangedListener mListener;
    private boolean mActive;

    public SunViewHisList() {
        AppDi.getInstance().getAppComponent().inject(this);
    }

    public void setModelChangedListener(OnModelChangedListener listener) {
        mListener = listener;
    }

    private void fire(String op) {
        if (mListener != null) {
            mListener.onModelChanged(op);
        }
    }

    /**
     * Follows the factory, so views made after an activity is set get that activity and earlier
     * ones the application context.
     */
    private Context context() {
        return mFactory.getContext();
    }

    public ViewHisItem getCurrentItem() {
        return mIdx >= 0 && mIdx < mItems.size() ? mItems.get(mIdx) : null;
    }

    /**
     * Leaves the page view null for ensureView or the caller. A null, empty or home url gives a
     * home item on the current home url with progress 100; e.g. newItem("") sets mHome.
     */
    private ViewHisItem newItem(String url) {
        ViewHisItem item = new ViewHisItem(new SunViewHolder(context()));
        item.mUrl = url;
        item.mHome = url == null || url.isEmpty() || PageTool.isHomePage(url);
        if (item.mHome) {
            item.mUrl = PageTool.getHomePageUrl();
            item.mProgress = 100;
        }
        return item;
    }

    /**
     * Makes the item's view if it has none (a restored or destroyed item); a web view then loads
     * the item's url again.
     */
    private void ensureView(ViewHisItem item) {
        if (item.mSunView != null) {
            return;
        }
        // Home items get a HomePageView straight away, with no factory view and no plugins.
        if (item.mHome) {
            item.mSunView = new HomePageView(context());
        } else {
            item.mSunView = mFactory.createSunView();
            mPlugins.loadPlugins(item.mSunView);
            if (item.mUrl != null) {
                item.mSunView.loadUrl(item.mUrl);
            }
        }
    }

    private void dropItemsAfterCurrent() {
        // Removes from the end so lower indices stay valid; with 5 items and mIdx 1, items 4, 3
        // and 2 are destroyed.
        while (mItems.size() > mIdx + 1) {
            destroyItem(mItems.remove(mItems.size() - 1));
        }
    }

    private void appendAndShow(ViewHisItem item) {
        dropItemsAfterCurrent();
        mItems.add(item);
        mIdx = mItems.size() - 1;
        showCurrent();
    }

    private void showCurrent() {
        ViewHisItem item = getCurrentItem();
        FrameLayout root = (FrameLayout) getView();
        if (item == null) {
            root.removeAllViews();
            return;
        }
        ensureView(item);
        item.mContainer.setContent(item.getVisSunView().toView());
        // The root is only rebuilt when it does not already hold exactly this container, so the
        // same container is not removed and added again.
        if (root.getChildCount() != 1 || root.getChildAt(0) != item.mContainer) {
            root.removeAllViews();
            root.addView(item.mContainer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Opens url (or the home page) as the new current page.
     */
    public void addView(String url, boolean preload) {
        // The preload flag is only recorded here; the page loads through ensureView when shown.
        ViewHisItem item = newItem(url);
        item.mPreload = preload;
        appendAndShow(item);
        fire("addView");
    }

    public void addHome() {
        addView(PageTool.getHomePageUrl(), false);
    }

    /**
     * A new current item with a fresh view for url, which the caller loads; null for the home
     * page, which no web view loads.
     */
    public ViewHisItem requestView(String url) {
        if (url == null || PageTool.isHomePage(url)) {
            return null;
        }
        ViewHisItem item = newItem(url);
        item.mSunView = mFactory.createSunView();
        mPlugins.loadPlugins(item.mSunView);
        item.mTemp = true;
        appendAndShow(item);
        fire("switchToTempItem");
        return item;
    }

    /**
     * Puts a view that already holds the next page right after the current item.
     */
    public void addViewForPreload(ISunView sunView) {
        // The current index stays put, so the new item sits right after the current one and
        // isNextPreload becomes true; pages that were ahead are destroyed first.
        dropItemsAfterCurrent();
        ViewHisItem item = newItem(sunView.getUrl());
        item.mSunView = sunView;
        item.mPreload = true;
        mItems.add(item);
    }

    public boolean removePreloadItem() {
        boolean removed = false;
        // Walks backward from the end down to the item after the current one, so each removal
        // leaves the unvisited indices unchanged.
        for (int i = mItems.size() - 1; i > mIdx; i--) {
            if (mItems.get(i).mPreload) {
                destroyItem(mItems.remove(i));
                removed = true;
            }
        }
        return removed;
    }

    public void hideSunView(ISunView sunView) {
        ViewHisItem current = getCurrentItem();
        // The current item's views stay attached; any other view is only detached from its holder,
        // not destroyed.
        if (current != null && (current.mSunView == sunView || current.mErrorSunView == sunView)) {
            return;
        }
        View view = sunView.toView();
        if (view.getParent() instanceof SunViewHolder) {
            ((SunViewHolder) view.getParent()).removeView(view);
        }
    }

    public ISunView getTempView() {
        ViewHisItem item = getCurrentItem();
        return item != null && item.mTemp ? item.mSunView : null;
    }

    /**
     * Drops a current item whose view never showed a page (e.g. a link that was a download) and
     * shows the page before it again.
     */
    public void resetTempItem() {
        ViewHisItem item = getCurrentItem();
        if (item == null || !item.mTemp) {
            return;
        }
        item.mTemp = false;
        // A temporary item that is the only page just loses its flag. Otherwise the previous item
        // is shown first and the temporary one destroyed last, once off screen.
        if (mIdx > 0) {
            mItems.remove(mIdx);
            mIdx--;
            showCurrent();
            fire("resetTempItem");
            destroyItem(item);
        }
    }

    public boolean existSunView(ISunView sunView) {
        for (ViewHisItem item : mItems) {
            if (item.mSunView == sunView || item.mErrorSunView == sunView) {
                return true;
            }
        }
        return false;
    }

    public void stopLoading() {
        ViewHisItem item = getCurrentItem();
        if (item != null && item.mSunView != null) {
            item.mSunView.stopLoading();
        }
    }

    /**
     * Loads the current page again, leaving its error view if one is shown.
     */
    public void reload() {
        ViewHisItem item = getCurrentItem();
        if (item == null || item.mSunView == null) {
            return;
        }
        // Dropping the error view lets showCurrent below show the page view again.
        if (item.mErrorSunView != null) {
            ISunView error = item.mErrorSunView;
            item.mErrorSunView = null;
            destroyView(error);
        }
        if (!item.mHome) {
            item.mProgress = 0;
            // A web view that has a url reloads it; otherwise the item's saved url is loaded
            // afresh.
            if (item.mSunView.toView() instanceof WebView && item.mSunView.getUrl() != null) {
                ((WebView) item.mSunView.toView()).reload();
            } else if (item.mUrl != null) {
                item.mSunView.loadUrl(item.mUrl);
            }
        }
        showCurrent();
        fire("reload");
    }

    public int getProgress() {
        ViewHisItem item = getCurrentItem();
        // Home pages, shown errors and an empty list report 100 whatever mProgress holds.
        if (item == null || item.mHome || item.mErrorSunView != null) {
            return 100;
        }
        return item.mProgress;
    }

    private ViewHisItem itemOf(ISunView sunView) {
        for (ViewHisItem item : mItems) {
            if (item.mSunView == sunView || item.mErrorSunView == sunView) {
                return item;
            }
        }
        return null;
    }

    public void updateCurrentStatus(ISunView sunView) {
        ViewHisItem item = itemOf(sunView);
        // Error views and views of no item are ignored. Home items keep the home url, and an empty
        // title or missing favicon never overwrites a stored one.
        if (item == null || sunView != item.mSunView) {
            return;
        }
        item.mTemp = false;
        if (sunView.getUrl() != null && !item.mHome) {
            item.mUrl = sunView.getUrl();
        }
        String title = sunView.getTitle();
        if (title != null && title.length() > 0) {
            item.mTitle = title;
        }
        if (sunView.getFavicon() != null) {
            item.mFavicon = sunView.getFavicon();
        }
    }

    /**
     * The page of sunView failed: its item shows an error page until reloaded.
     */
    public void onReceiveError(ISunView sunView, String failingUrl) {
        ViewHisItem item = itemOf(sunView);
        // An item gets at most one error view; later failures are ignored until reload removes it.
        if (item == null || item.mHome || item.mErrorSunView != null) {
            return;
        }
        item.mTemp = false;
        if (failingUrl != null) {
            item.mUrl = failingUrl;
        }
        item.mErrorSunView = mFactory.createErrorView();
        // The error view shares the failed page's client, so its callbacks reach the same handler.
        item.mErrorSunView.setWebViewClient(sunView.getSunViewClient());
        // A failure on an item that is not current is kept silently and shows when that item
        // becomes current.
        if (item == getCurrentItem()) {
            showCurrent();
            fire("onReceiveError");
        }
    }

    public void onProgressChanged(ISunView sunView, int progress) {
        ViewHisItem item = itemOf(sunView);
        if (item != null) {
            item.mProgress = progress;
        }
    }

    /**
     * A finished current page is reported to the listener, so the desk's page state (title,
     * collect star, back and forward) follows the page.
     */
    public void onPageFinished(ISunView sunView, String url) {
        ViewHisItem item = itemOf(sunView);
        if (item != null) {
            updateCurrentStatus(sunView);
            // updateCurrentStatus only clears mTemp for the page view; this also clears it when
            // the finished view is the item's error view.
            item.mTemp = false;
            item.mProgress = 100;
            if (item == getCurrentItem()) {
                fire("onPageFinished");
            }
        }
    }

    public byte[] saveState() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Layout: item count, current index, then for each item its home flag, url and title;
            // views, favicons, progress and the temporary and preload flags are not saved.
            out.writeInt(mItems.size());
            out.writeInt(mIdx);
            for (ViewHisItem item : mItems) {
                out.writeBoolean(item.mHome);
                // writeUTF fails past 65535 encoded bytes, so a longer url is saved as empty and
                // comes back as a home item.
                out.writeUTF(item.mUrl != null && fitsUtf(item.mUrl) ? item.mUrl : "");
                out.writeUTF(item.mTitle != null ? item.mTitle : "");
            }
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static boolean fitsUtf(String s) {
        long len = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Counts bytes as writeUTF encodes them: 1 for U+0001 to U+007F, 2 for U+0000 and up
            // to U+07FF, 3 above; e.g. "aé" counts 1 + 2 = 3.
            len += (c >= 0x0001 && c <= 0x007F) ? 1 : (c <= 0x07FF ? 2 : 3);
        }
        return len <= 65535;
    }

    /**
     * The saved form of a history holding just one page.
     */
    public static byte[] stateOf(String url, String title) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Count 1 and current index 0, then one item in saveState's layout, so restoreState
            // reads it back.
            out.writeInt(1);
            out.writeInt(0);
            out.writeBoolean(url == null || url.isEmpty() || PageTool.isHomePage(url));
            out.writeUTF(url != null ? url : "");
            out.writeUTF(title != null ? title : "");
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Rebuilds the items saved by saveState; only the current one gets its view now.
     */
    public void restoreState(byte[] state) {
        // Existing views are destroyed before reading, so a failed read still leaves an empty list
        // to refill.
        clear();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(state));
            int size = in.readInt();
            int idx = in.readInt();
            for (int i = 0; i < size; i++) {
                boolean home = in.readBoolean();
                String url = in.readUTF();
                String title = in.readUTF();
                // Home items pass null, so they come back on the current home url. No views are
                // made here; the current item gets one through showCurrent below, the rest when
                // shown.
                ViewHisItem item = newItem(home ? null : url);
                item.mTitle = title.isEmpty() ? null : title;
                mItems.add(item);
            }
            // A saved index past the end is clamped, e.g. 5 with three items gives 2.
            mIdx = Math.min(idx, mItems.size() - 1);
        } catch (IOException e) {
            // Truncated or malformed data drops everything read so far; those items have no views
            // yet, so nothing needs destroying.
            mItems.clear();
            mIdx = -1;
        }
        // Never left empty: a single home item becomes current.
        if (mItems.isEmpty()) {
            mItems.add(newItem(null));
            mIdx = 0;
        }
        fire("restoreState");
        showCurrent();
        fire("restoreCurrent");
    }

    private void destroyView(ISunView sunView) {
        if (sunView == null) {
            return;
        }
        View view = sunView.toView();
        if (view.getParent() instanceof SunViewHolder) {
            ((SunViewHolder) view.getParent()).removeView(view);
        }
        // Only web views are destroyed and have their plugins unloaded, and only once; home and
        // other views are just detached.
        if (view instanceof WebView && !sunView.isDestroyed()) {
            mPlugins.unloadPlugins(sunView);
            ((WebView) view).destroy();
        }
    }

    private void destroyItem(ViewHisItem item) {
        destroyView(item.mErrorSunView);
        destroyView(item.mSunView);
        // Nulled so that ensureView would build fresh views if the item were shown again.
        item.mErrorSunView = null;
        item.mSunView = null;
    }

    private void clear() {
        for (ViewHisItem item : mItems) {
            destroyItem(item);
        }
        mItems.clear();
        mIdx = -1;
        if (mRoot != null) {
            mRoot.removeAllViews();
        }
    }

    /**
     * Destroys every view; with keepForRestore the desk has saved its state and may be rebuilt
     * from it later.
     */
    public void destroy(boolean keepForRestore) {
        clear();
        fire("destroy");
    }

    public View getView() {
        if (mRoot == null) {
            mRoot = new FrameLayout(context());
        }
        return mRoot;
    }

    public void setActive(boolean active) {
        mActive = active;
        ViewHisItem item = getCurrentItem();
        // Only activation touches the view, making it visible; deactivation just records the flag.
        if (active && item != null && item.getVisSunView() != null) {
            item.getVisSunView().toView().setVisibility(View.VISIBLE);
        }
    }

    public int historySize() {
        return mItems.size();
    }

    public int getCurrentIdx() {
        return mIdx;
    }

    public ISunView getSunViewByIndex(int index) {
        return index >= 0 && index < mItems.size() ? mItems.get(index).mSunView : null;
    }

    public boolean canGoBack() {
        ViewHisItem item = getCurrentItem();
        // True when there is an earlier item or the current view can step back in its own history.
        return mIdx > 0 || (item != null && item.mSunView != null && item.mSunView.canGoBack());
    }

    public boolean canGoForward() {
        ViewHisItem item = getCurrentItem();
        return mIdx < mItems.size() - 1
                || (item != null && item.mSunView != null && item.mSunView.canGoForward());
    }

    public boolean isNextPreload() {
        return mIdx + 1 < mItems.size() && mItems.get(mIdx + 1).mPreload;
    }

    /**
     * Returns true when another item became current; false when the view went back in its own
     * history (or could not go back).
     */
    public boolean goBack() {
        ViewHisItem item = getCurrentItem();
        // The view's own history comes first, but not while an error page is shown; stepping back
        // inside it keeps the same item and returns false.
        if (item != null && item.mErrorSunView == null && item.mSunView != null && item.mSunView.canGoBack()) {
            ((WebView) item.mSunView.toView()).goBack();
            return false;
        }
        if (mIdx <= 0) {
            return false;
        }
        mIdx--;
        showCurrent();
        fire("goBack");
        return true;
    }

    public boolean goForward() {
        ViewHisItem item = getCurrentItem();
        if (item != null && item.mErrorSunView == null && item.mSunView != null && item.mSunView.canGoForward()) {
            ((WebView) item.mSunView.toView()).goForward();
            return false;
        }
        if (mIdx < mItems.size() - 1) {
            mIdx++;
            showCurrent();
            fire("goForward");
            return true;
        }
        return false;
    }
}
