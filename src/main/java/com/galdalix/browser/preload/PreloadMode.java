/*
 * Drives next-page prefetching and "read mode" page merging for the browser's web views. Scroll
 * and page-lifecycle callbacks decide when the pending next-page URL is handed to MainActivity's
 * PreloadHandler. SunWebFactory script helpers find, merge, replace or annotate next-page content
 * inside the page. State lives in one instance, built by initialize and returned by getInstance,
 * plus a static cancel flag. Per-view progress (next URL, div position, merge count) is copied
 * into view.getExtData() so saveReadModeState and refreshReadMode can carry it across view
 * switches. onPageStarted and onPageFinished bracket each load and reset that state.
 */
package com.galdalix.browser.preload;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.evt.EvtBottom;
import com.galdalix.browser.jsplugin.SunWebFactory;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.galdalix.eg.interfc.ISunView;
import com.solverio.search.R;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class PreloadMode {
    /**
     * Maps a page URL to the first next-page URL reported for it; saveNextUrl keeps the first
     * entry, and getNextUrl serves processNextGreen and preloadNextPageFromFW.
     */
    private HashMap<String, String> mNextUrlRecords = new HashMap<String, String>();

    /**
     * Count of pages merged into the current view. onPageFinished and DoEndprefectchNextPage reset
     * it to 0, and addMergePageNum increments it.
     */
    int mMergePageNum = 0;
    /**
     * Static, so IsCancelPreload can read it without an instance. Cancel paths set it, and
     * starting a prefetch or finishing a page clears it.
     */
    static boolean mCancelPreload;


    private Context mContext;

    private static PreloadMode sInstance;

    /**
     * Returns null until initialize has run. Calling initialize again replaces the instance and
     * discards all of its state.
     */
    public static PreloadMode getInstance() {
        return sInstance;
    }

    public static void initialize(Context context) {
        sInstance = new PreloadMode(context);
    }

    public PreloadMode(Context context) {
        mContext = context;
        mSelectUrl = null;
    }

    public static boolean canPreload() {
        return false;
    }

    /**
     * Rejects only a null URL; any other string passes.
     */
    public static boolean canPreloadByUrl(String url) {
        if(url == null) {
            return false;
        }
        return true;
    }

    /**
     * Any mode other than 1 disables read mode. Mode 1 also needs a content width below 980 and no
     * 3w transfer. For example, mode 1 with width 720 gives true. Width 980, the starting value,
     * gives false, so read mode stays off until onPageFinished records the real width.
     */
    public boolean canDoReadMode() {
        int mode = BrowserSettings.getInstance().getReadMode();
        if(mode == 0) {
            return false;
        } else if(mode == 1) {
            if(mContentWidth >= 980) {
                return false;
            }
            if(mIs3wTransfer){
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Writes mode 1 through the setter variant that shows no message; used by the dialog's confirm
     * button.
     */
    private static void setDoReadMode() {
        BrowserSettings.getInstance().setReadMode_noMsg(1);
    }

    /**
     * Posts EvtBottom(true) on the default EventBus; the subscribers decide what the flag changes.
     */
    private void notifyBottomFwGreen() {
        EventBus.getDefault().post(new EvtBottom(true));
    }

    private void notifyBottomFwUnGreen() {
        EventBus.getDefault().post(new EvtBottom(false));
    }

    public void setNextPageBgColorByJs(ISunView view) {
        if(view == null) {
            return;
        }
        if (PreloadMode.canPreload()) {
            SunWebFactory.setNextPageBgColorByJs(view);
            notifyBottomFwGreen();
        }
    }

    public void deleteLoadingImge(ISunView view) {
        if(view == null) {
            return;
        }
        SunWebFactory.deleteLoadingImge(view);
    }

    /**
     * Restarts the merge count at 1 by zeroing it before addMergePageNum, then marks the preload
     * finished and toggles the view's next URL. It records nextUrl as the last URL, so a later
     * prefetchNextPage call with that same URL ends the chain instead of fetching again.
     */
    public void changeToReadMode(ISunView view, String nextUrl) {
        if(view == null || nextUrl == null) {
            return;
        }
        mMergePageNum = 0;
        addMergePageNum(view);
        SetPreloadFinish(true);
        setWebviewNextPage(nextUrl, view);
        findNextPageContentByJs(view);
        setLastOfNextPageUrl(nextUrl);
    }

    /**
     * Raises the cancel flag before stopping the handler, so code that checks IsCancelPreload sees
     * the cancel. With a view, it re-enables loading and removes the in-page preload markup.
     */
    public void onUndoReadMode(ISunView view) {
        mCancelPreload = true;
        if (MainActivity.getInstance() != null) {
            PreloadHandler mPreloadHandler = MainActivity.getInstance().preloadHandler;
            if (mPreloadHandler != null) {
                mPreloadHandler.stopNextPagePreload();
            }
        }
        if(view != null) {
            mCanLoadNext = true;
            SunWebFactory.delAllPreloadInfor(view);
        }
    }

    /**
     * Mode 1 starts the next-link search when preloading is allowed. If a selection is pending, it
     * first resets the div position and posts the non-green event. It then clears the selection
     * and records read-mode info 1. Any other mode undoes read mode only for a view that has a
     * next page, clearing the last URL first.
     */
    public void onSetReadMode(int mode, ISunView view) {
        if(mode == 1) {
            if (PreloadMode.canPreload()) {
                if (mSelectWebView != null && mSelectUrl != null) {
                    notifyBottomFwUnGreen();
                    mNextDivPos = 0;
                    findNextPageHrefByJs(view);
                } else {
                    findNextPageHrefByJs(view);
                }
            }
            setSelectTemp(null, null);
            BrowserSettings.getInstance().setReadModeInfor(1);
        } else {
            if(view != null && view.getExtData().getHasNextPage()) {
                mLastOfNextPageUrl = null;
                onUndoReadMode(view);
            }
        }
    }

    /**
     * Holds the view for the dialog's confirm listener, which runs after showSelectReadMode has
     * returned.
     */
    ISunView mShowSelectView;

    /**
     * Offers read mode only while it is off and the content is narrower than 980. Read-mode info
     * is set to 1 before the dialog is built, so the prompt shows at most once. The info is set
     * even when MainActivity is absent and no dialog appears.
     */
    public void showSelectReadMode(ISunView view) {
        if(BrowserSettings.getInstance().getReadModeInfor() != 1 && !canDoReadMode()){
            if(mContentWidth < 980) {
                BrowserSettings.getInstance().setReadModeInfor(1);
                mShowSelectView = view;
                if(MainActivity.getInstance() == null) {
                    return;
                }
                AlertDialog.Builder builder = CustomAlertDialog.create(MainActivity.getInstance());
                builder.setTitle(R.string.readmode_title);
                builder.setMessage(R.string.readmode_msg);
                builder.setPositiveButton(R.string.readmode_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDoReadMode();
                        onSetReadMode(1, mShowSelectView);
                    }
                });
                builder.setNegativeButton(R.string.readmode_cancel, null);
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * Passes the current read-mode decision to the script, which searches the page for the
     * next-page link.
     */
    public void findNextPageHrefByJs(ISunView view) {
        if(view == null) {
            return;
        }
        if (PreloadMode.canPreload()) {
            SunWebFactory.findNextPageHrefByJs(view, canDoReadMode());
        }
    }

    public void MergeNextPageContentByJs(String msg, boolean canChangeBg, ISunView view) {
        if(msg == null || view == null) {
            return;
        }
        SunWebFactory.MergeNextPageContentByJs(view, msg, canChangeBg);
    }

    public void replaceNextPageContentByJs(String msg, ISunView view) {
        if(msg == null || view == null) {
            return;
        }
        SunWebFactory.replaceNextPageContentByJs(view, msg);
    }

    /**
     * Needs both preloading allowed and read mode active before the script looks for next-page
     * content.
     */
    public void findNextPageContentByJs(ISunView view) {
        if(view == null) {
            return;
        }
        if (PreloadMode.canPreload()) {
            if(!canDoReadMode()) {
                return;
            }
            SunWebFactory.findNextPageContentByJs(view);
        }
    }

    /**
     * Clears the pending URL and blocks further scroll-triggered loads before the page shows its
     * error markup.
     */
    public void showErrorPreloadNextPage(ISunView view) {
        if(view == null) {
            return;
        }
        mNextPageUrl = null;
        mCanLoadNext = false;
        SunWebFactory.showErrorPreloadNextPage(view);
    }

    /**
     * With a handler, stopping it ends the call. The in-page error is shown only when no activity
     * or handler is available.
     */
    public void cancelPreload(ISunView view) {
        mCancelPreload = true;
        if (MainActivity.getInstance() != null) {
            PreloadHandler mPreloadHandler = MainActivity.getInstance().preloadHandler;
            if (mPreloadHandler != null) {
                mPreloadHandler.stopNextPagePreload();
                return;
            }
        }
        showErrorPreloadNextPage(view);
    }

    public void showRePreloadInfor(ISunView view) {
        if(view == null) {
            return;
        }
        SunWebFactory.showRePreloadInfor(view);
    }

    /**
     * refreshReadMode may start a prefetch from the state stored in the view; the re-preload
     * notice is shown either way.
     */
    public void rePreloadNextPage(ISunView view) {
        refreshReadMode(view);
        showRePreloadInfor(view);
    }

    public void addMergePageNum(ISunView view) {
        mMergePageNum++;
        if(view != null) {
            view.getExtData().setMergePageNum(mMergePageNum);
        }
    }

    /**
     * Shows the merge count plus 2. For example, mMergePageNum 1 makes the toast read preloadstr +
     * "3" + pagestr.
     */
    public void showPreloadNum() {
        String preloadNum = String.valueOf(mMergePageNum + 2);
        String preloadStr = mContext.getResources().getString(R.string.preloadstr);
        String pageStr = mContext.getResources().getString(R.string.pagestr);
        Toast.makeText(mContext, preloadStr + preloadNum + pageStr, Toast.LENGTH_LONG).show();
    }

    /**
     * Rejects null URLs, URLs beginning with "javascript", and a null view. Before the handler is
     * asked, the URL, div position and merge count are stored in the view's ext data. The cancel
     * and finish flags are cleared so later checks see a fresh request.
     */
    public void prefectchNextPage(String nextUrl, ISunView view) {

        if (nextUrl == null) {
            return;
        }
        if(!PreloadMode.canPreload()) {
            return;
        }
        if(nextUrl.startsWith("javascript")) {
            return;
        }
        if(view == null) {
            return;
        }
        // Reaching the URL that read mode recorded as last ends the prefetch sequence and resets
        // all state.
        if(nextUrl.equals(mLastOfNextPageUrl)) {
            DoEndprefectchNextPage(view);
            return;
        }

        view.getExtData().setNextPageUrl(nextUrl);
        view.getExtData().setNextDivPosition(mNextDivPos);
        view.getExtData().setMergePageNum(mMergePageNum);

        mCancelPreload = false;
        mPreloadFinish = false;
        if (MainActivity.getInstance() != null) {
            PreloadHandler mPreloadHandler = MainActivity.getInstance().preloadHandler;
            if (mPreloadHandler != null) {
                mPreloadHandler.prefetchNextPageUrl(nextUrl, 1);
            }
        }
    }

    /**
     * Pending selection: preloadNextPageFromFW prefers mSelectUrl over the recorded next URL.
     * onSetReadMode clears both fields, while onPageStarted clears only the view.
     */
    private ISunView mSelectWebView;
    private String mSelectUrl;
    public void setSelectTemp(ISunView webView, String url) {
        mSelectWebView = webView;
        mSelectUrl = url;
    }

    public static boolean IsCancelPreload() {
        return mCancelPreload;
    }

    public void SetCancelPreload(boolean cancel) {
        mCancelPreload = cancel;
    }

    boolean mPreloadFinish = false;

    public boolean PreloadFinish() {
        return mPreloadFinish;
    }

    public void SetPreloadFinish(boolean finish) {
        mPreloadFinish = finish;
    }

    /**
     * Within this class, only preloadUrl sets this after a successful commit; any reset goes
     * through SetHasPrefech.
     */
    private boolean mHasPrefech = false;
    public boolean isHasPrefech() {
        return mHasPrefech;
    }
    public void SetHasPrefech(boolean prefect) {
        mHasPrefech = prefect;
    }

    /**
     * When true, onPageFinished skips the next-link search once and then clears the flag.
     */
    boolean mFromRestore = false;
    public boolean isFromRestore() {
        return mFromRestore;
    }
    public void SetFromRestore(boolean fromRestore) {
        mFromRestore = fromRestore;
    }

    /**
     * Starts at 980, which makes canDoReadMode false until onPageFinished reads the real content
     * width.
     */
    private int mContentWidth = 980;
    private boolean mIs3wTransfer = false;
    /**
     * Gate allowing one threshold-triggered prefetch. Firing a prefetch clears it. onNextDivPos,
     * onPageFinished, refreshReadMode and onUndoReadMode set it again.
     */
    boolean mCanLoadNext= false;
    private String mLastOfNextPageUrl = null;

    public String LastOfNextPageUrl() {
        return mLastOfNextPageUrl;
    }
    public void setLastOfNextPageUrl(String lastOfNext) {
        mLastOfNextPageUrl = lastOfNext;
    }

    /**
     * Next URL waiting for the scroll threshold; null means nothing is pending.
     */
    private String mNextPageUrl = null;

    /**
     * Holds the pending URL while an ajax phase blocks prefetching; RefreshNextPageUrl restores
     * it.
     */
    private String mTempNextPageUrl = null;
    /**
     * Removes the loading image, then resets both the in-memory state and the view's stored next
     * URL and div position. The last URL is cleared too, so the next read-mode session starts
     * clean.
     */
    public void DoEndprefectchNextPage(ISunView view) {
        deleteLoadingImge(view);

        mMergePageNum = 0;

        mNextDivPos = 0;

        mNextPageUrl = null;
        if(view != null) {
            view.getExtData().setNextPageUrl(null);
            view.getExtData().setNextDivPosition(0);
        }

        mCancelPreload = false;
        mPreloadFinish = false;

        mLastOfNextPageUrl = null;
    }

    /**
     * Parks the pending URL and raises mAjaxStart, which onScollChanged and
     * Ready_prefectchNextPage check before prefetching.
     */
    public void TempEndprefectchNextPage() {
        mTempNextPageUrl = mNextPageUrl;
        mNextPageUrl = null;
        mAjaxStart = true;
    }

    /**
     * The temp URL is not cleared here, so a second call restores the same URL again.
     */
    public void RefreshNextPageUrl() {
        if(mTempNextPageUrl != null) {
            mNextPageUrl = mTempNextPageUrl;
        }
        mAjaxStart = false;
    }

    int mNextDivPos = 0;
    /**
     * The prefetch threshold uses the viewport height times 1.1. For example, with height 1000 the
     * reach is 1100, so scrollY 2000 triggers once the next div is at or above 3100.
     */
    private float NEXTHEIGHT = 1.1f;

    /**
     * A div position of 0 is ignored. Otherwise it is converted to view coordinates through
     * contentToViewY2, stored in the view, and loading is re-enabled.
     */
    public void onNextDivPos(int divPos, ISunView view) {
        if(divPos == 0) {
            return;
        }
        mNextDivPos = 0;
        if(view != null) {
            mNextDivPos = view.contentToViewY2(divPos);
        }
        // Fall back to the raw content position when no view conversion is available
        if(mNextDivPos == 0) {
            mNextDivPos = divPos;
        }
        if(view != null) {
            view.getExtData().setNextDivPosition(mNextDivPos);
        }
        mCanLoadNext = true;
    }

    /**
     * Records the next URL for the current page before any filtering. Next is rejected when it
     * equals url or url + "#", or when url ends in .shtml or .html and next lacks that suffix. For
     * example, url a/1.html with next a/2 is rejected.
     */
    public void Ready_prefectchNextPage(String next, ISunView view, String url) {

        if (next == null) {
            return;
        }

        if(!PreloadMode.canPreload()) {
            return;
        }

        if(next.startsWith("javascript")) {
            return;
        }

        if(view == null) {
            return;
        }

        saveNextUrl(view.getUrl(), next);
        boolean canLoad = true;
        if(url != null) {
            if (url.endsWith(".shtml") && (!next.endsWith(".shtml"))) {
                canLoad = false;
            }
            if (url.endsWith(".html") && (!next.endsWith(".html"))) {
                canLoad = false;
            }
        }

        // In read mode, a rejected link also removes the loading image and drops the pending URL.
        if (next.equals(url) || next.equals(url + "#") || !canLoad) {
            if(canDoReadMode()) {
                deleteLoadingImge(view);
                mCanLoadNext = false;
                mNextPageUrl = null;
            }
            return;
        }

        // In read mode, next is prefetched now if the threshold is reached, loading is allowed and
        // no ajax phase is active. Otherwise it is parked in mNextPageUrl for onScollChanged.
        // Outside read mode it is prefetched immediately.
        if(canDoReadMode()) {
            int height = (int)(view.getHeight() * NEXTHEIGHT);
            if((view.getScrollY() + height >= mNextDivPos) && mCanLoadNext && !mAjaxStart) {
                // User has reached the end of this page and we want to prefect the next page.
                mCanLoadNext = false;
                prefectchNextPage(next, view);
                mNextPageUrl = null;
            } else {
                mNextPageUrl = next;
                mPreloadFinish = false;
            }
            view.getExtData().setHasNextPage(true);
        } else {
            prefectchNextPage(next, view);
        }
        view.getExtData().setNextPageUrl(next);

    }

    /**
     * Reloads the URL, div position and merge count from the view's ext data and forces loading
     * on. The threshold is then checked against the current scroll; unlike onScollChanged, this
     * path ignores mAjaxStart.
     */
    public void refreshReadMode(ISunView view) {
        if(!PreloadMode.canPreload()) {
            return;
        }
        if(!canDoReadMode()) {
            return;
        }
        if(view == null) {
            return;
        }
        if(view.getExtData().getNextPageUrl() == null) {
            return;
        }
        mNextPageUrl = view.getExtData().getNextPageUrl();
        mNextDivPos = view.getExtData().getNextDivPosition();
        mMergePageNum = view.getExtData().getMergePageNum();
        mCanLoadNext = true;
        int y = view.getScrollY();
        int height = (int)(view.getHeight() * NEXTHEIGHT);
        if(mNextPageUrl != null) {
            if(y + height >= mNextDivPos && mCanLoadNext) {
                // User has reached the end of this page and we want to prefect the next page.
                mCanLoadNext = false;
                prefectchNextPage(mNextPageUrl, view);
                mNextPageUrl = null;
            }
        }
    }

    /**
     * Counterpart of refreshReadMode. It keeps the view's stored URL when nothing is pending, but
     * always overwrites the div position and merge count.
     */
    public void saveReadModeState(ISunView view) {
        if(!PreloadMode.canPreload()) {
            return;
        }
        if(!canDoReadMode()) {
            return;
        }
        if(view == null) {
            return;
        }
        if(mNextPageUrl != null) {
            view.getExtData().setNextPageUrl(mNextPageUrl);
        }
        view.getExtData().setNextDivPosition(mNextDivPos);
        view.getExtData().setMergePageNum(mMergePageNum);
    }

    boolean mAjaxStart = false;
    /**
     * Uses the new scroll top t, not view.getScrollY, for the same threshold test as
     * Ready_prefectchNextPage.
     */
    public void onScollChanged(int l, int t, int oldl, int oldt, ISunView view) {
        if(!PreloadMode.canPreload()) {
            return;
        }
        if(!canDoReadMode()) {
            return;
        }
        if(view == null) {
            return;
        }

        int height = (int)(view.getHeight() * NEXTHEIGHT);
        if(mNextPageUrl != null) {
            if(t + height >= mNextDivPos && mCanLoadNext && !mAjaxStart) {
                // User has reached the end of this page and we want to prefect the next page.
                mCanLoadNext = false;
                prefectchNextPage(mNextPageUrl, view);
                mNextPageUrl = null;
            }
        }
    }

    /**
     * Makes onPageFinished run once per onPageStarted; repeated finish callbacks are ignored.
     */
    private boolean mPageFinished = false;
    public void onPageStarted(ISunView view) {
        mPageFinished = false;
        mIs3wTransfer = false;
        mSelectWebView = null;
        mAjaxStart = false;
        if(view != null) {
            view.getExtData().setHasNextPage(false);
        }
    }

    /**
     * Clears all per-page prefetch state in memory and in the view, records the content width that
     * canDoReadMode compares with 980, and then begins the next-link search.
     */
    public void onPageFinished(ISunView view) {
        if(view == null) {
            return;
        }
        if(mPageFinished) {
            return;
        }
        mPageFinished = true;
        mMergePageNum = 0;
        mNextDivPos = 0;
        mNextPageUrl = null;
        mLastOfNextPageUrl = null;
        if(view != null) {
            view.getExtData().setNextPageUrl(null);
            view.getExtData().setNextDivPosition(0);
            view.getExtData().setHasNextPage(false);
            mContentWidth = view.getContentWidth2();
            mIs3wTransfer = false;
        }
        mCancelPreload = false;
        mPreloadFinish = false;
        // A page restored from saved state skips the search; mFromRestore is consumed right after.
        if(PreloadMode.canPreload() && !mFromRestore && canPreloadByUrl(view.getUrl())) {
            mCanLoadNext = true;
            findNextPageHrefByJs(view);
        }
        mFromRestore = false;
    }

    public void findReplaceContentByJs(ISunView view) {
        if(view == null) {
            return;
        }
        SunWebFactory.findReplaceContentByJs(view);
    }

    /**
     * Outside read mode, posts the green event when the next URL recorded for this page already
     * has a prefetched entry, meaning an index of 0 or more.
     */
    public void processNextGreen(ISunView view) {
        if(view == null) {
            return;
        }
        if(!canPreload()) {
            return;
        }
        if(!this.canDoReadMode()) {
            String url = view.getUrl();
            String nextUrl = getNextUrl(url);
            if (MainActivity.getInstance() != null) {
                PreloadHandler mPreloadHandler = MainActivity.getInstance().preloadHandler;
                if(mPreloadHandler != null) {
                    if(mPreloadHandler.getPrefetchedIndexByUrl(nextUrl) >= 0) {
                        notifyBottomFwGreen();
                    }
                }
            }
        }
    }

    /**
     * First value wins; a later next URL for the same page is ignored.
     */
    public void saveNextUrl(String url, String nextUrl) {
        if(url == null || nextUrl == null) {
            return;
        }
        if (!mNextUrlRecords.containsKey(url)) {
            mNextUrlRecords.put(url, nextUrl);
        }
    }

    public String getNextUrl(String url) {
        if(url == null) {
            return null;
        }
        if (mNextUrlRecords.containsKey(url)) {
            return mNextUrlRecords.get(url);
        }
        return null;
    }

    /**
     * Like changeToReadMode, but it keeps the existing merge count and takes the finish flag from
     * the caller. Count and next URL go to extView, while the content search runs in view.
     */
    public void readyReadMode(String nextUrl, boolean preloadFinish, ISunView view, ISunView extView) {
        addMergePageNum(extView);
        SetPreloadFinish(preloadFinish);
        setWebviewNextPage(nextUrl, extView);
        findNextPageContentByJs(view);
        setLastOfNextPageUrl(nextUrl);
    }

    /**
     * Toggles the view's next URL: the same value clears it and a different one sets it. nextUrl
     * must be non-null, since equals is called on it.
     */
    public void setWebviewNextPage(String nextUrl, ISunView view) {
        if(view == null) {
            return;
        }
        if(nextUrl.equals(view.getExtData().getNextPageUrl())) {
            view.getExtData().setNextPageUrl(null);
        } else {
            view.getExtData().setNextPageUrl(nextUrl);
        }
    }



    public boolean canForwrdPreloadUrl(String url, ISunView view ){
        if (url == null) {
            return false;
        }
        if (MainActivity.getInstance() != null) {
        PreloadHandler mPreloadHandler = MainActivity.getInstance().preloadHandler;
            if (mPreloadHandler != null) {
                boolean prefectch = mPreloadHandler.isPrefetchedFinishByUrl(url);
                if (!prefectch) {
                    // Retry with the trailing slash toggled
                    url = !url.endsWith("/")?url+"/":url.substring(0, url.length() - 1);
                    prefectch = mPreloadHandler.isPrefetchedFinishByUrl(url);
                }
                return prefectch;
            }
        }
        return false;
    }

    /**
     * When the slash-toggled variant matches, that variant is what gets passed to the handler with
     * its index.
     */
    public boolean addInstantViewByIndex(String url) {
        if (url == null) {
            return false;
        }

            if (MainActivity.getInstance() != null) {
        PreloadHandler mPreloadHandler = MainActivity.getInstance().preloadHandler;
            if (mPreloadHandler != null) {
                int index = mPreloadHandler.getPrefetchedIndexByUrl(url);
                if (index < 0) {
                    url = !url.endsWith("/")?url+"/":url.substring(0, url.length() - 1);
                    index = mPreloadHandler.getPrefetchedIndexByUrl(url);
                }
                if (index >= 0) {
                    mPreloadHandler.addInstantViewByIndex(url, index);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the handler commits the prefetched entry. On success it focuses the
     * view and records mHasPrefech.
     */
    public boolean preloadUrl(String url, ISunView view) {
        if (url == null) {
            return false;
        }

            if (MainActivity.getInstance() != null) {
        PreloadHandler mPreloadHandler = MainActivity.getInstance().preloadHandler;
            if (mPreloadHandler != null) {
                int index = mPreloadHandler.getPrefetchedIndexByUrl(url);
                if (index < 0) {
                    url = !url.endsWith("/")?url+"/":url.substring(0, url.length() - 1);
                    index = mPreloadHandler.getPrefetchedIndexByUrl(url);
                }
                if (index >= 0) {
                    if(mPreloadHandler.commitPrefetchUrlByIndex(url, index)) {
                        if(view != null) {
                            view.requestFocus();
                        }
                        mHasPrefech = true;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A pending selection takes priority. Otherwise the recorded next URL for the view's current
     * page is used, and the preloadUrl result is ignored.
     */
    public void preloadNextPageFromFW(ISunView view) {
        String next = mSelectUrl;
        if(next != null) {
            preloadUrl(next, view);
            return;
        }

        if(view == null) {
            return;
        }
        String url = view.getUrl();
        if(url == null) {
            return;
        }

        String url2 = getNextUrl(url);
        if(url2 != null) {
            preloadUrl(url2, view);
        }


    }

}
